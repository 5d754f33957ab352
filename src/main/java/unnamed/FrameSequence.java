package unnamed;

import java.io.IOException;
import java.io.InputStream;

/** Represents an iterative sequence of images with associated delays
 * each. */
public final class FrameSequence
{
	/** The images with their cumulative end times */
	private Frame[] frames;
	/** The index of the current frame that is being displayed */
	private int index;
	/** The time, in ms, when the frame sequence is started */
	private long startTime;
	/** The total duration of all the frames in ms */
	private int totalDuration;

	private int repeatCount;
	private int repeatsLeft;
	
	private boolean running;


    private FrameSequence(Frame[] frames,int repeatCount, int totalDuration)
	{
        this.frames = frames;
        this.repeatCount = repeatCount;
        repeatsLeft = repeatCount;
		this.totalDuration = totalDuration;
		running = true;
	}
	
	public static FrameSequence load(final InputStream dataIn) throws IOException
	{
		AnimationDecoder decoder = new AnimationDecoder();
		if (decoder.read(dataIn) != 0) {
			throw new IOException("Not a readable GIF");
		}

        // Each endTime holds the running total of delays, so delays 100, 50, 200 give end times
        // 100, 150, 350 and a total of 350.
        int sum = 0;
		Frame[] loadedFrames = new Frame[decoder.getFrameCount()];
        for(int i = 0; i < loadedFrames.length; i++)
		{
			Frame current = new Frame();
			current.image = decoder.getFrame(i);
			
			current.endTime = decoder.getDelay(i);
			sum += current.endTime;
			current.endTime = sum;
            loadedFrames[i] = current;
		}
		
		// A loop count of 0 repeats without end; any other value limits the repeats in advance.
		int loopCount = decoder.getLoopCount();
		return new FrameSequence(loadedFrames,loopCount,sum);
	}
	
	/**
	 * Always returns pixels of the first frame, whatever index is passed.
	 */
	public final int[] getFrameData(int frameIndex)
	{
		return frames[0].image.getRgb();
	}
	
	/** Returns the current frame that should be visible */
	public final Picture currentFrame()
	{		
		return frames[index].image;
	}

	public final int getWidth()
	{
		return frames[0].image.getWidth();
	}

	public final int getHeight()
	{
		return frames[0].image.getHeight();
	}
	
	/** Advances the frame sequence if necessary. Returns true if the frames have been
	 * shifted, false otherwise. */
	public final boolean advance()
	{
		if(!running)
		{
			return false;
		}
		
		// The first call only records the start time and never changes the frame.
		if(startTime == 0)
		{
			startTime = System.currentTimeMillis();
		}
		else
		{
			long now = System.currentTimeMillis();
            // The cast to int holds for elapsed spans up to about 24 days.
            int elapsedTime = (int)(now - startTime);

			if(repeatCount == 0)
			{
				//modulate the time
				elapsedTime = (elapsedTime % totalDuration);
			}
			else
			{
				if(elapsedTime > totalDuration)
				{
					repeatsLeft--;
					if(repeatsLeft < 0)
					{
						return false;
					}
				}
			}
			
			//take care of the case where elapsedTime > endTime of last frame
			if(index == frames.length-1)
			{
				// From the last frame, the sequence restarts at frame 0 once the cycle ends or the
				// wrapped time falls back before that frame's start, the end of the frame before it.
				if(elapsedTime >= totalDuration || elapsedTime < frames[Math.max(0, frames.length-2)].endTime)
				{
					index=0;
					// Zero makes the next call restart timing from that moment.
					startTime=0;
					return true;
				}	
			}
			else if(elapsedTime >= frames[index].endTime)
			{
				index++;
				if(index>frames.length+1) index=0;
				return true;
			}
		}

		return false;
	}
}
