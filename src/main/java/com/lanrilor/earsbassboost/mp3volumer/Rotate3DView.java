/*
 * Container that flips between a front and a back child with a two-half 3D turn about a chosen
 * axis, or lets the user drag the turn by touch. In a timed flip, applyRotation runs the first
 * half on the whole container. When that half ends, AnimationStateListener posts SwapViews, which
 * swaps visibility and runs the second half from the opposite edge-on angle. In touch mode
 * RotateViewOnTouchListener turns drag distance into angles and drives applyRotation step by step,
 * and the timed flip methods do nothing. Set the views and pivot before enabling touch mode.
 */
package com.lanrilor.earsbassboost.mp3volumer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * 類說明：創建3D旋轉動畫，支援觸摸旋轉。
 */
public class Rotate3DView extends FrameLayout {
	
	/**
	 * 定義動畫渲染監聽器作用:動畫過程中隨時監聽動畫的處理進度.
	 */
	public interface AnimProcessingListener {
		/**
		 * 動畫處理進度觸發方法
		 * @param currentAnimProcess 當前動畫進度
		 */
		void onAnimProcessing(float currentAnimProcess);
	}
	
	/**
	 * 定義Rotate3DView動畫旋轉狀態監聽器,在動畫的處理過程中會觸發該方法
	 */
	public interface RotateViewStateListener {
		/**
		 * 開始旋轉動畫時會觸發此方法
		 */
		void onRotateAnimStartState();

		/**
		 * 換下view 的時候會觸發此方法
		 */
		void onSwapViewState();

		/**
		 * 結束旋轉動畫時會觸發此方法
		 */
		void onRotateAnimEndState();

		/**
		 * 觸摸模式下觸發旋轉時會觸發此方法
		 */
		void onTouchAnimProcessingState();

	}

	/**
	 * 旋轉中心點
	 *
	 */
	public enum RotatePivot {
		/**
		 * Picks the axis in Rotate3dAnimation: xPivot rotates about X, yPivot about Y, zPivot
		 * about Z.
		 */
		xPivot, yPivot, zPivot
	}

	/**
	 * 動畫渲染實現類
	 */
	private class AnimProcessing implements Rotate3dAnimation.AnimationProcessingListener {

		/**
		 * Both halves of a timed flip attach this, so the listener sees progress run from 0 to 1
		 * twice per flip; touch steps attach none.
		 */
		@Override
		public void onAnimationProcessing(float interpolatedTime) {
			if(null != animProcessingListener) {
				animProcessingListener.onAnimProcessing(interpolatedTime);
			}
		}
		
	}
	
	/**
	 * 動畫狀態監聽器實現方法
	 */
	private final class AnimationStateListener implements Animation.AnimationListener {
		private int position = 0;
		private int mode = 0;
		
		/**
		 * 構造函數
		 * @param position,2個view,數值為0或1
		 * @param mode 模式, 0為非正常
		 * 模式, 1為前半部分
		 * 模式, 2為後半部分
		 */
		private AnimationStateListener(int mode) {
			this.mode = mode;
		}
		
		private AnimationStateListener(int position, int mode) {
			this.position = position;
			this.mode = mode;
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		
			// Mode 1 ends the first half by posting SwapViews, so the second half starts from the
			// message queue after this callback returns; mode 2 ends the flip, and any other mode
			// does nothing.
			switch (mode) {
			case 1:
				post(new SwapViews(position));
				break;
			case 2:
				if (null != animationListener) {
					animationListener.onRotateAnimEndState();
				}
				break;
			}
			
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// This split gives the documented order: rotation start when the first half begins,
			// swap when the second half begins, then end.
			switch (mode){
			case 1:
				if (null != animationListener) {
					animationListener.onRotateAnimStartState();
				}
				break;
			case 2:
				if (null != animationListener) {
					animationListener.onSwapViewState();
				}
				break;
			}
			
		}
		
	}
	
	/**
	 * 動畫過度類實現,此類當mode為1
	 * 回調onAnimationEnd中時其實為onAnimationStart的另外一個狀態,即為動畫交換時域中
	 */
	private final class SwapViews implements Runnable {
		private final int position;

		public SwapViews(int position) {
			this.position = position;
		}
		
		@Override
		public void run() {
			// Size is read again here, when the first half ends, rather than reused from
			// applyRotation.
			final float centerX = getWidth() / 2.0f;
			final float centerY = getHeight() / 2.0f;
			Rotate3dAnimation rotation = null;
			switch (position) {
			case 0:
				frontView.setVisibility(View.GONE);
				backView.setVisibility(View.VISIBLE);
				backView.requestFocus();
				// 270 is edge-on just like 90, so turning 270 to 360 continues the same direction
				// and lands on the flat pose of 0; reverse=false brings the depth back from depthZ
				// to 0.
				rotation = new Rotate3dAnimation(pivot, 270, 360, centerX, centerY, depthZ, false);		
				break;
			case 1:
				frontView.setVisibility(View.VISIBLE);
				backView.setVisibility(View.GONE);
				frontView.requestFocus();
				rotation = new Rotate3dAnimation(pivot, -270, -360, centerX, centerY, depthZ, false);
				break;
			}
			// Each half takes duration / 2 in integer division, e.g. 501 ms gives two halves of
			// 250 ms.
			rotation.setDuration(duration / 2);
			rotation.setFillAfter(true);
			// Decelerating here against the accelerating first half makes the turn fastest at the
			// edge-on swap.
			rotation.setInterpolator(new DecelerateInterpolator());
			rotation.setAnimationListener(new AnimationStateListener(2));
			rotation.setAnimationProcessingListener(new AnimProcessing());
			// A set built with false lets the rotation keep its own interpolator instead of
			// sharing one with the back patch animations.
			AnimationSet animationSet = new AnimationSet(false);
			animationSet.addAnimation(rotation);
			if (null != backViewPatchAnimSet) {
				animationSet.addAnimation(backViewPatchAnimSet);
			}
			if (null != backViewPatchAnim) {
				animationSet.addAnimation(backViewPatchAnim);
			}
			// Started on the container, so both children turn together and only their visibility
			// decides which face shows.
			Rotate3DView.this.startAnimation(animationSet);
		}
		
	}
	
	private View frontView; // 動畫過程中第一個view
	private View backView; // 動畫過程中第二個view
	/**
	 * 0 gives a flat turn with no movement along Z; touch steps always use 0 regardless of this
	 * value.
	 */
	private float depthZ = 0; // 觀察視點距離具體view點Z點距離
	private long duration = 0; // 動畫時長,默認無動畫爲0
	private AnimProcessingListener animProcessingListener = null; // 動畫渲染監聽器
	private RotateViewStateListener animationListener = null; // 動畫狀態改變監聽
	private boolean onTouchMode = false; // 是否可觸摸,默認爲false 觸摸時爲true
	private long touchModeDuration = 0;// 動畫時長,默認無動畫爲0
	private RotateViewOnTouchListener frontViewTouchListener; // 第一個view的touch時監聽器:
	private RotateViewOnTouchListener backViewTouchListener; // 第二個view的touch時監聽器;
	/* 動畫輔助屬性 */
	private Animation frontViewPatchAnim = null; // 第一個view的補丁動畫1
	private Animation backViewPatchAnim = null; // 第二個view的補丁動畫1
	private AnimationSet frontViewPatchAnimSet = null; // 第一個view的補丁動畫集2
	private AnimationSet backViewPatchAnimSet = null; // 第二個view的補丁動畫集2
	private RotatePivot pivot;

	public Rotate3DView(Context context) {
		super(context);
		frontView = new View(context);
		backView = new View(context);
		frontView.setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);
	}

	public Rotate3DView(Context context, AttributeSet attrs) {
		super(context, attrs);
		frontView = new View(context);
		backView = new View(context);
		frontView.setVisibility(View.VISIBLE);
		backView.setVisibility(View.VISIBLE);
		
	}

	public Rotate3DView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}



	/**
	 * 2個view3d變換動畫實現
	 * @param position 0或1數值標識哪個View的3D
	 * @param fromDegrees 2個view 開始的角度Y
	 * @param toDegrees 2個角度結尾角度Y
	 */
	private void applyRotation(int position, float fromDegrees, float toDegrees,
			final boolean isAction) {

		final float centerX = getWidth() / 2.0f;
		final float centerY = getHeight() / 2.0f;
		
		Rotate3dAnimation rotation = null;
		AnimationSet animationSet = new AnimationSet(true);

		// Touch steps get no depth, no state or progress listener and no patch animations, so they
		// never trigger SwapViews; position is not read in this branch.
		if(onTouchMode) {
			rotation = new Rotate3dAnimation(pivot, fromDegrees, toDegrees, centerX, centerY, 0, true);
			rotation.setDuration(touchModeDuration);
		}else {
			// reverse=true moves the view from Z 0 out to depthZ as it turns edge-on.
			rotation = new Rotate3dAnimation(pivot, fromDegrees, toDegrees,  centerX, centerY, depthZ, true);
			// Mode 1 makes this first half post SwapViews when it ends.
			rotation.setAnimationListener(new AnimationStateListener(position, 1));
			rotation.setAnimationProcessingListener(new AnimProcessing());
			rotation.setDuration(duration / 2);
			if(null != frontViewPatchAnim) {
				animationSet.addAnimation(frontViewPatchAnim);
			}
			if (null != frontViewPatchAnimSet) {
				animationSet.addAnimation(frontViewPatchAnimSet);
			}
		}
		// The set's fill-after keeps the end angle after finishing, so the view holds its pose
		// between halves and between touch moves.
		rotation.setFillAfter(true);
		animationSet.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		animationSet.addAnimation(rotation);
		startAnimation(animationSet);
	}
	
	/**
	 * 獲取動畫時長
	 * @return 返回動畫時長
	 */
	public long getAnimationDuration() {
		return duration;
	}
	
	/**
	 * 獲取3D兩個Views
	 * 支持 直接操作View 
	 * @return 返回全部3Dview對象
	 */
	public View[] getRotate3DView() {
		return new View[]{frontView, backView};
	}
	
	/**
	 * 獲取觸屏模式下滑動動畫時長
	 * @return 觸屏模式下滑動翻轉的動畫時間
	 */
	public long getTouchModeDuration() {
		return touchModeDuration;
	}

	/**
	 * 移除背面
	 */
	public void removeBackView() {
		removeView(backView);
	}

	/**
	 * 移除正面
	 */
	public void removeFrontView() {
		removeView(frontView);
	}

	/**
	 * 背面旋轉到正面
	 */
	public void rotateBackViewToFrontView() {
		// Ignored in touch mode. Position 1 turns the other way, 0 to -90, so SwapViews then shows
		// the front view.
		if(!onTouchMode) {
			clearAnimation();
			applyRotation(1, 0, -90, true);
		}
	}
	
	/**
	 * 正面旋轉到背面
	 */
	public void rotateFrontViewToBackView() {
		if(!onTouchMode) {
			clearAnimation();
			applyRotation(0, 0, 90, true);
		}
	}
	/**
	 * 設置動畫渲染監聽器,動畫執行過程中回調
	 * @param l
	 */
	public void setAnimProcessingListener(AnimProcessingListener l) {
		this.animProcessingListener = l;
	}
	
	/**
	 * 設置動畫時長,默認爲0
	 * @param duration 動畫的時長
	 */
	public void setAnimationDuration(long duration) {
		this.duration = duration;
	}
	
	/**
	 * 設置背面
	 * @param backView
	 */
	public void setBackView(View backView) {
		// Passing null only logs; the current back view is kept.
		if(null == backView) {
			Log.e("Rotate3DView", "????????????????????????????????????3D??????????????????????????????????????????????????????View?????????Null");
		}else {
			// Each call adds one more child; a view set earlier stays attached unless
			// removeBackView is called first. INVISIBLE keeps its layout space while hidden.
			this.backView = backView;
			addView(this.backView);
			this.backView.setVisibility(View.INVISIBLE);
		}
	}
	public void setDepthZ(float depthZ) {
		this.depthZ = depthZ;
	}
	
	/**
	 * 設置正面
	 * @param frontView
	 */
	public void setFrontView(View frontView) {
		if(null == frontView) {
			Log.e("Rotate3DView", "????????????????????????????????????3D??????????????????????????????????????????????????????View?????????Null");
		}else {
			this.frontView = frontView;
			addView(this.frontView);
			this.frontView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 設置2個視圖的補丁動畫
	 * @param frontViewAnim 前面view的補丁動畫1
	 * @param backViewAnim 後面view的補丁動畫2
	 */
	public void setPatchAnim(Animation frontViewAnim, Animation backViewAnim) {
		frontViewPatchAnim = frontViewAnim;
		backViewPatchAnim = backViewAnim;
	}

	/**
	 * 設置2個視圖的補丁動畫集
	 * 
	 * @param frontAnimSet
	 *            前面view的補丁動畫1
	 * @param backAnimSet
	 *            後面view的補丁動畫2
	 */
	public void setPatchAnimSet(AnimationSet frontAnimSet, AnimationSet backAnimSet) {
		frontViewPatchAnimSet = frontAnimSet;
		backViewPatchAnimSet = backAnimSet;
	}
	
	/**
	 * 設置旋轉中心點
	 * @param pivot
	 */
	public void setPivot(RotatePivot pivot) {
		this.pivot = pivot;
	}
	
	
	/**
	 * 設置view旋轉狀態監聽器
	 * @param l 從onRotateAnimStartState()->onSwapViewState()->onRotateAnimEndState() 按順序執行
	 */
	public void setRotateViewStateListener(RotateViewStateListener l) {
		this.animationListener = l;
	}
	
	/**
	 * 當2個View時觸摸模式開關
	 */
	public void setTouchMode(boolean onTouchMode) {
		if(onTouchMode) {
			// Listeners are built once and keep the pivot and views current at that moment; after
			// setPivot, setFrontView or setBackView, turn touch mode off and on again to rebuild
			// them.
			if(null == frontViewTouchListener) {
				frontViewTouchListener = new RotateViewOnTouchListener(pivot, this.frontView, this.backView);
				// The back listener has the roles swapped, so whichever face is visible treats
				// itself as preView.
				backViewTouchListener = new RotateViewOnTouchListener(pivot, this.backView, this.frontView);
			}
			this.onTouchMode = true;
			this.frontView.setOnTouchListener(frontViewTouchListener);
			this.backView.setOnTouchListener(backViewTouchListener);
			// 打開繪圖cache
			setPersistentDrawingCache(PERSISTENT_ANIMATION_CACHE);
		}else {
			this.onTouchMode = false;
			this.frontView.setOnTouchListener(null);
			this.backView.setOnTouchListener(null);
			frontViewTouchListener = null;
			backViewTouchListener = null;
		}
	}
	
	/**
	 * 觸屏模式下滑動翻轉時長設置
	 * @param duration
	 */
	public void setTouchModeDuration(long duration) {
		touchModeDuration = duration;
	}
	
	
	/**
	 *  觸摸拖動時旋轉2個view
	 */
	class RotateViewOnTouchListener implements View.OnTouchListener {
		View preView;
		View nextView;
		RotatePivot rotatePivot;
		float deltaAngle = 0;
		float deltaX = 0;
		float deltaY = 0;
		float preAngle = 0;
		float nextAngle = 0;
		float preX = 0;
		float preY = 0;
		
		public RotateViewOnTouchListener(RotatePivot rotatePivot, View preView, View nextView) {
			this.rotatePivot = rotatePivot;
			this.preView = preView;
			this.nextView = nextView;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Only the axis matching the pivot is tracked; with zPivot no coordinate is read
				// and deltaAngle stays 0, so the view does not turn.
				if(rotatePivot == RotatePivot.yPivot) {
					preX = event.getX();
				}else if(rotatePivot == RotatePivot.xPivot) {
					preY = event.getY();
				}
				if (null != animationListener) {
					animationListener.onRotateAnimStartState();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Past 90 degrees the drag completes the flip: e.g. preAngle 120 animates from 300
				// to 360, showing the other view flat; otherwise it settles back from preAngle to
				// 0.
				if(Math.abs(preAngle) >= 90) {
					if (preAngle <= 0) {
						applyRotation(1, preAngle - 180, - 360, false);
					}else {
						applyRotation(1, preAngle + 180, + 360, false);
					}
				}else {
					applyRotation(0, preAngle, 0, false);
				}
				// Fired at once, before the settle animation has run.
				if (null != animationListener) {
					animationListener.onRotateAnimEndState();
				}
				preX = 0;
				preAngle = 0;
				nextAngle = 0;
				deltaX = 0;
				deltaAngle = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if(rotatePivot == RotatePivot.yPivot) {
					final float currentX = event.getX();
					deltaX = currentX - preX;
					// A drag across the full width turns 180 degrees: width 400 and a 100 px move
					// right give 45 degrees.
					deltaAngle = (deltaX / v.getWidth()) * 180f;
				}else if(rotatePivot == RotatePivot.xPivot) {
					final float currentY = event.getY();
					deltaY = preY - currentY;
					deltaAngle = (deltaY / v.getHeight()) * 180f;
				}
				nextAngle = preAngle + deltaAngle;
				// Within 90 degrees preView still faces the user; beyond it the other view is
				// shown and 180 is added or subtracted so it faces forward: preAngle 80 to
				// nextAngle 100 animates 260 to 280.
				if(Math.abs(nextAngle) <= 90) {
					preView.setVisibility(View.VISIBLE);
					nextView.setVisibility(View.INVISIBLE);
					applyRotation(0, preAngle, nextAngle, true);
				}else {
					preView.setVisibility(View.INVISIBLE);
					nextView.setVisibility(View.VISIBLE);
					if (preAngle <= 0) {
						applyRotation(0, preAngle - 180, nextAngle - 180, false);
					}else {
						applyRotation(0, preAngle + 180, nextAngle + 180, false);
					}
				}
				
				if(rotatePivot == RotatePivot.yPivot) {
					// Each move becomes the base for the next, so angles add up across moves until
					// ACTION_UP.
					preX = event.getX();
				}else if(rotatePivot == RotatePivot.xPivot) {
					preY = event.getY();
				}
				preAngle = nextAngle;
				if (null != animationListener) {
					animationListener.onTouchAnimProcessingState();
				}
				break;
			default:
				break;
			}
			
			// Consuming every event, ACTION_DOWN included, keeps the later move and up events
			// coming to this listener.
			return true;
		}
		
	}
}
