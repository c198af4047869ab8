/*
 * Tests Rotate3DView on its own, inside a plain activity with two empty views as its faces. One
 * test checks that a programmatic flip reports its listener states in order, reports progress from
 * 0 to 1 and ends with the back face shown. The other uses touch mode: a short drag springs back,
 * a drag past half the width flips, and a paused drag keeps its last animation step.
 */
package com.lanrilor.earsbassboost.mp3volumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Rotate3DViewTest {

	private Rotate3DView rotate3DView;
	private View frontView;
	private View backView;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		rotate3DView = new Rotate3DView(activity);
		rotate3DView.setPivot(Rotate3DView.RotatePivot.yPivot);
		frontView = new View(activity);
		backView = new View(activity);
		rotate3DView.setFrontView(frontView);
		rotate3DView.setBackView(backView);
		activity.setContentView(rotate3DView);
		// Runs the pending main-looper work so the views are laid out before the tests read widths
		// or send touches.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void flipReportsStartSwapEndInOrderAndProgressFromZeroToOne() {
		final List<String> states = new ArrayList<String>();
		final List<Float> progress = new ArrayList<Float>();
		rotate3DView.setRotateViewStateListener(new Rotate3DView.RotateViewStateListener() {
			public void onRotateAnimStartState() { states.add("start"); }
			public void onSwapViewState() { states.add("swap"); }
			public void onRotateAnimEndState() { states.add("end"); }
			// A programmatic flip must not report this state, because the expected list holds only
			// start, swap and end.
			public void onTouchAnimProcessingState() { states.add("touch"); }
		});
		rotate3DView.setAnimProcessingListener(new Rotate3DView.AnimProcessingListener() {
			public void onAnimProcessing(float currentAnimProcess) { progress.add(currentAnimProcess); }
		});
		rotate3DView.setAnimationDuration(400);
		rotate3DView.rotateFrontViewToBackView();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("start", "swap", "end"), states);
		// The first and last progress values must be exactly 0 and 1, with no tolerance.
		assertEquals(0f, progress.get(0), 0f);
		assertEquals(1f, progress.get(progress.size() - 1), 0f);
		// A programmatic flip leaves the hidden face GONE, whereas the touch test below sees it
		// INVISIBLE.
		assertEquals(View.GONE, frontView.getVisibility());
		assertEquals(View.VISIBLE, backView.getVisibility());
	}

	/** Drags the front view sideways by the given share of its width, then lets go. */
	private void drag(float share) {
		float x = 10;
		long now = SystemClock.uptimeMillis();
		// For a face 300 px wide, a share of 0.6 moves from 10 to 190 in one step.
		float to = x + share * frontView.getWidth();
		// All three events share one timestamp, so the drag has no speed to speak of and only its
		// distance matters.
		frontView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
		frontView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to, 10, 0));
		frontView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void touchModeDragPastHalfTheWidthFlipsAndAShortDragSpringsBack() {
		rotate3DView.setTouchMode(true);
		// A fifth of the width is short of half, so the front face stays and the back face is only
		// INVISIBLE.
		drag(0.2f);
		assertEquals(View.VISIBLE, frontView.getVisibility());
		assertEquals(View.INVISIBLE, backView.getVisibility());
		drag(0.6f);
		assertEquals(View.INVISIBLE, frontView.getVisibility());
		assertEquals(View.VISIBLE, backView.getVisibility());
		// A drag that pauses keeps its last step, and so its angle, after that step has ended.
		long now = SystemClock.uptimeMillis();
		// There is no ACTION_UP here, so the drag is still in progress when the looper goes idle.
		backView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		backView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 70, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		Animation held = rotate3DView.getAnimation();
		assertNotNull(held);
		assertTrue(held.hasEnded());
	}
}
