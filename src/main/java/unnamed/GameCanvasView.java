/*
 * GameCanvas that passes key, pointer, size and visibility events to static ImageSupport handlers
 * for its owner. Its run method idles, waiting on ImageSupport's lock, until it is stopped. When
 * the owner's text box is closed, it restores the display, delivers the text on OK, clears the
 * text box, and stops the loop through setStopped, which notifies the lock so the loop ends at
 * once.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

final class GameCanvasView extends GameCanvas implements Runnable, CommandListener {
	
	private boolean stopped;
	private final ImageSupport owner;
	private Graphics cachedGraphics;

	public final void run() {
		while(!stopped) {
			// Idle
			synchronized(ImageSupport.getLock()) {
				try {
					// The timed wait rechecks stopped at least every 50 ms even if no notify
					// arrives.
					ImageSupport.getLock().wait(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public final void setStopped(final boolean stopped) {
		this.stopped = stopped;
		synchronized(ImageSupport.getLock()) {
			ImageSupport.getLock().notify();
		}
	}
	
	public final void commandAction(final Command c, final Displayable d) {
		// Commands from any other displayable are ignored.
		if( d == owner.textBox ) {
			ImageSupport.display.setCurrent(ImageSupport.getDisplayable(owner));
			if( c == ImageSupport.okCommand ) { // Process input
				final String text = owner.textBox.getString();
				Platform.deliverText(owner.textTarget, text);
			}
			owner.textBox = null;
			((GameCanvasView) ImageSupport.getDisplayable(owner)).setStopped(true);
		}
	}
	
	GameCanvasView(final ImageSupport owner) {
		// Passing false keeps key events going to keyPressed and keyReleased.
		super(false);
		this.owner = owner;
	}
	
	public final Graphics getGraphics() {
		if(cachedGraphics == null) {
			// Fetched once and then reused, so all drawing shares one Graphics.
			cachedGraphics = super.getGraphics();
		}
		return cachedGraphics;
	}

	protected final void keyPressed(final int keyCode) {
		ImageSupport.onKeyPressed(owner, keyCode);
	}

	protected final void keyReleased(final int keyCode) {
		ImageSupport.onKeyReleased(owner, keyCode);
	}

	protected final void pointerDragged(final int x, final int y) {
		ImageSupport.onPointerDragged(owner, x, y);
	}

	protected final void pointerPressed(final int x, final int y) {
		ImageSupport.onPointerPressed(owner, x, y);
	}

	protected final void pointerReleased(final int x, final int y) {
		ImageSupport.onPointerReleased(owner, x, y);
	}

	protected final void sizeChangedMainApp(final int w, final int h) {
		ImageSupport.onSizeChanged(owner, w, h);
	}

	protected final void hideNotify() {
		ImageSupport.onHideNotify(owner);
	}

	protected final void showNotify() {
		ImageSupport.onShowNotify(owner);
	}

	// Counts size changes; the second one is skipped.
	static int vservDisplaybleSet=0;

	 protected final void sizeChanged(int w, int h) {
		vservDisplaybleSet++;
		// Example: the first call is forwarded, the second returns here, and the third and later
		// ones are forwarded; the counter is static, so all instances share it.
		if(vservDisplaybleSet==2){
			return;
		}
		sizeChangedMainApp(w, h);
	}
}
