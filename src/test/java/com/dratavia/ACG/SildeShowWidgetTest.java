/*
 * Shows three cards in a SildeShowWidget on a bare activity and checks which page is displayed
 * after keys, swipes and the timer, and which way the in and out animations slide. Pages are
 * compared relative to the first one shown, and x plays each animation at a fixed size to read its
 * horizontal offset.
 */
package com.dratavia.ACG;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import testutil.Loop;

@RunWith(RobolectricTestRunner.class)
public class SildeShowWidgetTest {

	private SildeShowWidget show;
	/** The page shown at first (Robolectric's ViewAnimator shadow counts pages its own way), and the others. */
	private int first, next, previous;
	private Activity activity;

	@Before
	public void showThreeCards() {
		ArrayList<ImageData> cards = new ArrayList<ImageData>();
		for (int i = 0; i < 3; i++)
			cards.add(new ImageData(R.drawable.run1, R.drawable.et, android.R.string.ok, android.R.string.cancel));
		ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create();
		show = new SildeShowWidget(screen.get(), cards);
		// The widget is set as content before start, resume and visible so it is attached and gets
		// key events from the activity.
		screen.get().setContentView(show);
		activity = screen.start().resume().visible().get();
		show.startSildeShow();
		assertEquals(3, show.getChildCount());
		first = show.getDisplayedChild();
		// With first = 0, next is 1 and previous is 2; the modulo wraps either way.
		next = (first + 1) % 3;
		previous = (first + 2) % 3;
	}

	/** Where an animation puts the view, in percent of the parent's width, at its start or end. */
	private static float x(Animation animation, boolean end) {
		// Width and parent width of 100 make a translation in pixels equal a percent of the
		// parent's width.
		animation.initialize(100, 100, 100, 100);
		// reset and a start time of 0 let getTransformation at 0 and at the duration give the
		// start and end states.
		animation.reset();
		animation.setStartTime(0);
		Transformation t = new Transformation();
		animation.getTransformation(end ? animation.getDuration() : 0, t);
		float[] values = new float[9];
		t.getMatrix().getValues(values);
		return values[Matrix.MTRANS_X];
	}

	private void assertPage(int page, float inFrom, float outTo) {
		assertEquals(page, show.getDisplayedChild());
		assertEquals(inFrom, x(show.getInAnimation(), false), 0.01f);
		assertEquals(outTo, x(show.getOutAnimation(), true), 0.01f);
	}

	@Test
	public void dpadRightAndLeftPushPages() {
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		// Moving forward slides the new page in from +100 and the old one out to −100; moving back
		// mirrors it.
		assertPage(next, 100, -100);
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertPage(first, -100, 100);
		show.stopSildeShow();
	}

	private void key(int code) {
		// Only key down is sent, and the widget already turns the page on it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	private void swipe(float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		show.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		show.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void swipeLeftShowsNextAndRightShowsPrevious() {
		swipe(500, 300);
		assertPage(next, 100, -100);
		swipe(300, 500);
		assertPage(first, -100, 100);
		// An 8-pixel move is too short to count as a swipe.
		swipe(300, 308);
		assertEquals(first, show.getDisplayedChild());
		show.stopSildeShow();
	}

	@Test
	public void timerStepsInTheLastDirectionUntilStopped() throws Exception {
		// Restarted with 100 ms so the timer steps within the test; its first steps go backward,
		// to previous.
		show.stopSildeShow();
		show.setShowTime(100);
		show.startSildeShow();
		Loop.until(() -> show.getDisplayedChild() == previous);
		// The key both moves one page, previous + 1 being first, and turns the timer forward, so
		// it next reaches next.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(first, show.getDisplayedChild());
		Loop.until(() -> show.getDisplayedChild() == next);
		show.stopSildeShow();
		// Three show times pass between the two reads; had the timer kept running, the page would
		// differ.
		Thread.sleep(300);
		Loop.until(() -> true);
		int stopped = show.getDisplayedChild();
		Thread.sleep(300);
		Loop.until(() -> true);
		assertEquals(stopped, show.getDisplayedChild());
	}
}
