/*
 * Checks that the event dispatcher delivers all five event kinds to one listener and skips
 * listeners that handle none of them, and checks the three run modes of DispatchTask. Emu.start
 * runs once for the class so the Platform the dispatcher may post to is up. Delivery is awaited by
 * polling, since the test does not assume it happens on the calling thread.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class EventDispatchTest {

	@BeforeClass
	public static void start() {
		Emu.start();
	}

	/**
	 * Implements every handler interface and records each call as a string, so the order and the
	 * arguments can be checked in one comparison.
	 */
	static final class Recorder implements ActionHandler, ItemHandler, KeyHandler, PointerHandler,
			MessageHandler {
		final Vector seen = new Vector();

		public void handle(ActionEvent e) {
			seen.addElement("action " + e.getSource().getId());
		}

		public void itemChanged(ItemEvent e) {
			seen.addElement("item " + e.getSource() + " " + e.getState());
		}

		public void keyEvent(int keyCode, int type) {
			seen.addElement("key " + keyCode + " " + type);
		}

		public void pointerEvent(int x, int y) {
			seen.addElement("pointer " + x + " " + y);
		}

		public void onMessage(String name, MessagePayload p) {
			seen.addElement("message " + name + " " + p.getValue());
		}
	}

	@Test
	public void dispatchesEachHandlerKind() throws Exception {
		EventDispatcher d = new EventDispatcher();
		Recorder r = new Recorder();
		// An object that implements no handler interface is accepted as a listener but must
		// neither get events nor stop delivery to r.
		d.addListener("not a handler");
		d.addListener(r);
		d.fireActionEvent(new ActionEvent(new Command("Ok", 3)));
		d.fireItemEvent(new ItemEvent("box", 1));
		d.fireKeyEvent(-5, 2);
		d.firePointerEvent(10, 20);
		d.fireMessage("hi", new MessagePayload("v"));
		// Polls for at most 200 rounds of 10 ms, about 2 s, until all five records have arrived.
		for (int i = 0; i < 200 && r.seen.size() < 5; i++) {
			Thread.sleep(10);
		}
		assertEquals("[action 3, item box 1, key -5 2, pointer 10 20, message hi v]",
				r.seen.toString());
		d.removeListener(r);
		d.fireKeyEvent(1, 1); // no listener: nothing is posted
		// Gives a wrongly posted event time to arrive before the count is checked again.
		Thread.sleep(50);
		assertEquals(5, r.seen.size());
	}

	@Test
	public void dispatchTaskModes() {
		final int[] runs = new int[1];
		DispatchTask plain = new DispatchTask(new Runnable() {
			public void run() {
				runs[0]++;
			}
		}, 0);
		plain.run();
		assertTrue(plain.isDone());
		assertEquals(1, runs[0]);
		// In mode 1 the runnable's exception is caught and kept by the task instead of leaving
		// run(), and the task still counts as done.
		DispatchTask failing = new DispatchTask(new Runnable() {
			public void run() {
				throw new IllegalStateException("boom");
			}
		}, 1);
		failing.run();
		assertEquals("boom", failing.getException().getMessage());
		assertTrue(failing.isDone());
		DispatchTask task = new DispatchTask(new Runnable() {
			public void run() {
				runs[0]++;
			}
		}, 0);
		DispatchTask waiting = new DispatchTask(task, 2); // waits until the task has run
		// The waiter thread blocks in waiting.run until task.run on this thread has finished; join
		// is bounded at 2 s so a hang fails the assertion instead of stalling the test.
		Thread waiter = new Thread(waiting);
		waiter.start();
		task.run();
		try {
			waiter.join(2000);
		} catch (InterruptedException e) {
		}
		assertTrue(waiting.isDone());
	}
}
