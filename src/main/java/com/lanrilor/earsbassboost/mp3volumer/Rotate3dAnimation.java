/*
 * Animation that turns its target about one axis, chosen by RotatePivot, from fromDegrees to
 * toDegrees through a Camera, while shifting it along Z by up to depthZ and keeping the turn
 * centred on (centerX, centerY). Each frame it reports progress to an optional listener.
 */
package com.lanrilor.earsbassboost.mp3volumer;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 類說明：3D旋轉動畫。
 */
public class Rotate3dAnimation extends Animation
{
	public interface AnimationProcessingListener {
		void onAnimationProcessing(float interpolatedTime);
	}
    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depthZ;
    private final boolean reverse;
    private Rotate3DView.RotatePivot pivot = Rotate3DView.RotatePivot.xPivot;
    private Camera camera;
    private AnimationProcessingListener animationProcessingListener;
    
    public void setAnimationProcessingListener(AnimationProcessingListener l) {
    	animationProcessingListener = l;
    }

    public Rotate3dAnimation(Rotate3DView.RotatePivot rotatePivot, float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse)
    {
    	this.pivot = rotatePivot;
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = this.fromDegrees;
        // Linear in the interpolated time: 270 to 360 at 0.5 gives 315.
        final float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);

        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;

        final Matrix matrix = t.getMatrix();

        // save and restore keep each frame's translate and rotate from piling up on the shared
        // Camera.
        camera.save();
        
        // reverse=false moves Z from depthZ back to 0, reverse=true from 0 out to depthZ: with
        // depthZ 300 at time 0.25 that is 225 and 75.
        if (!reverse) {
            camera.translate(0.0f, 0.0f, depthZ * (1.0f - interpolatedTime));
        } else {
            camera.translate(0.0f, 0.0f, depthZ * interpolatedTime);
        }
        switch (pivot) {
        case xPivot:
        	camera.rotateX(degrees);
        	break;
        case yPivot:
        	camera.rotateY(degrees);
        	break;
        case zPivot:
        	camera.rotateZ(degrees);
        	break;
        default:
        	break;
        }
        camera.getMatrix(matrix);
        camera.restore();

        // The Camera turns about the origin, so the centre is moved to the origin first and back
        // afterwards.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
        if(null != animationProcessingListener) {
        	animationProcessingListener.onAnimationProcessing(interpolatedTime);
        }
    }

    @Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Created here, which the framework does before any applyTransformation call.
		camera = new Camera();
	}
}
