package unnamed;

/** One picture of a FrameSequence with the time, in ms from the sequence start, when it ends. */
final class Frame
{
	Picture image;
	/**
	 * Cumulative: the sum of this frame's delay and all earlier delays.
	 */
	int endTime;
}
