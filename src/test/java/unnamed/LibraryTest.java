/*
 * Unit checks on helper classes: tweens, sprite motion, the selectable list, state-machine tasks,
 * the logger and buffered input. Tweens are paused with pause(0), so that update(ms) moves them
 * forward by exactly the given time; the unpaused tween near the end shows that otherwise update
 * only refreshes from the clock.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import org.junit.Test;

public class LibraryTest {

	private static Tween paused(Tween t) {
		t.pause(0);
		return t;
	}

	@Test
	public void tweenValuesOverTime() {
		Tween lin = paused(Tween.ofLinear(0, 100, 1000));
		// Linear 0 to 100 over 1000 ms: 250 ms gives 25, and 750 ms more, 1000 in all, reaches the
		// end value 100; going down from 100, 250 ms gives 75.
		lin.update(250);
		assertEquals(25, lin.getValue());
		lin.update(750);
		assertEquals(100, lin.getValue());
		Tween down = paused(Tween.ofLinear(100, 0, 1000));
		down.update(250);
		assertEquals(75, down.getValue());

		Tween acc = paused(Tween.ofAccelerated(0, 100, 20));
		// Updates add up: 10 ms and then 5 more make 15 of the 20 ms, where the accelerated tween
		// gives 87.
		acc.update(10);
		assertEquals(50, acc.getValue());
		acc.update(5);
		assertEquals(87, acc.getValue());

		// The value of the velocity tween is a float, checked within 1; 500 ms gives 150.
		Tween vel = paused(Tween.ofVelocity(0, 1000, 0.4F, 0F));
		vel.update(500);
		assertEquals(150, vel.getValue(), 1);
		Tween capped = paused(Tween.ofVelocity(0, 100, 0.4F, 0F));
		// With end value 100 the value stops at 100, although the uncapped tween has passed 100 by
		// the same time.
		capped.update(500);
		assertEquals(100, capped.getValue());
		vel.update(2500); // past the time the speed reaches zero: the value stays at the peak
		assertEquals(200, vel.getValue(), 1);

		Tween running = Tween.ofLinear(0, 100, 1000);
		// The start time is set 500 ms in the past; because the tween is not paused, update(10000)
		// does not add time, and the value follows the clock: about 50, within 10 for the time the
		// test takes.
		running.setStartTime(System.currentTimeMillis() - 500);
		running.update(10000); // not paused: only refreshes
		assertEquals(50, running.getValue(), 10);
	}

	@Test
	public void spriteMotionMovesPosition() {
		Sprite s = Sprite.ofImage(null, 5, 7);
		// The motion on x starts at the sprite's x, 5.
		assertEquals(5, s.motionX.getValue());
		s.setMotionX(1, 0, 100, 0, 100);
		s.setMotionY(2, 100, 20, 0, 100); // delay 100
		s.motionX.pause(0);
		s.motionY.pause(0);
		// Sprite.update moves both motions forward; y stays at its start 0 through its delay and
		// has moved to 50 after 110 ms in all.
		s.update(50);
		assertEquals(50, s.motionX.getValue());
		assertEquals(0, s.motionY.getValue());
		s.update(60);
		assertEquals(50, s.motionY.getValue());
	}

	@Test
	public void selectableListNotifiesObservers() {
		Vector items = new Vector();
		items.addElement("a");
		items.addElement("b");
		SelectableList list = new SelectableList(items);
		final Vector seen = new Vector();
		list.addObserver(new ResizeListener() {
			public void onResize(int a, int b) {
				seen.addElement(a + ">" + b);
			}
		});
		// The observer gets the old and the new index as "0>1"; itemAt returns null for an index
		// past either end.
		list.setSelectedIndex(1);
		assertEquals("[0>1]", seen.toString());
		assertEquals("b", list.itemAt(1));
		assertNull(list.itemAt(2));
		assertNull(list.itemAt(-1));
	}

	@Test
	public void stateTasksEnterAndExit() {
		final StringBuffer calls = new StringBuffer();
		StateMachine sm = new StateMachine() {
			protected void onEnter() {
				calls.append("enter ");
			}

			protected void onExit() {
				calls.append("exit");
			}
		};
		// Both flags are set first, so the test can see that running the enter task clears them
		// and records a start time.
		StateMachine.setRunning(sm, true);
		StateMachine.setPaused(sm, true);
		Task enter = sm.enterTask("in");
		assertEquals("in", enter.getName());
		TickContext ctx = new TickContext();
		enter.onUpdate(ctx);
		assertEquals(0, ctx.getDelta());
		assertTrue(sm.getStartedAt() > 0 && !sm.isRunning() && !sm.isPaused());
		// The exit task calls onExit after onEnter, and leaves a non-negative delta and a time no
		// earlier than the start.
		sm.exitTask("out").onUpdate(ctx);
		assertEquals("enter exit", calls.toString());
		assertTrue(ctx.getDelta() >= 0 && ctx.getTime() >= sm.getStartedAt());
	}

	@Test
	public void loggerStopsAfterClose() {
		final Vector out = new Vector();
		Logger log = new Logger() {
			public void log(String m) {
				out.addElement(m);
			}
		};
		// Each message is prefixed with its level name; after close, info no longer reaches log.
		log.info("a");
		log.warning("b");
		log.close();
		log.info("c");
		assertEquals("[INFO a, WARNING b]", out.toString());
	}

	@Test
	public void bufferedInputMarkResetSkip() throws Exception {
		byte[] data = new byte[20000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 7);
		}
		BufferedInput in = new BufferedInput(new ByteArrayInputStream(data));
		assertEquals(100, in.skip(100));
		// read returns the byte unsigned, 0 to 255, so the signed array byte is masked with 0xff
		// for the comparison.
		assertEquals(data[100] & 0xff, in.read());
		in.mark(20000);
		byte[] got = new byte[10000];
		assertEquals(10000, in.read(got, 0, got.length));
		for (int i = 0; i < got.length; i++) {
			assertEquals(data[101 + i], got[i]);
		}
		in.reset();
		assertEquals(data[101] & 0xff, in.read());
		// After reset, read takes byte 101 and skip(5) passes over 102 to 106, so the next read
		// gives byte 107.
		assertEquals(5, in.skip(5));
		assertEquals(data[107] & 0xff, in.read());
		// marks are its own, also over a stream without them, and after close
		in = new BufferedInput(new java.io.SequenceInputStream(new ByteArrayInputStream(data), new ByteArrayInputStream(data)));
		assertTrue(in.markSupported());
		in.close();
		assertTrue(in.markSupported());
	}
}
