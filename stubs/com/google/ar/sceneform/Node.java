// Stands in for Sceneform (com.google.ar.sceneform): a scene node holding a renderable (plain stand-in, no rendering).
package com.google.ar.sceneform;

import android.view.MotionEvent;

import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.ModelRenderable;

public class Node {
    private ModelRenderable renderable;
    private Vector3 localPosition = new Vector3(0f, 0f, 0f);
    private Vector3 localScale = new Vector3(1f, 1f, 1f);
    private OnTapListener onTapListener;

    public interface OnTapListener {
        void onTap(HitTestResult hitTestResult, MotionEvent motionEvent);
    }

    public ModelRenderable getRenderable() {
        return renderable;
    }

    public void setRenderable(ModelRenderable renderable) {
        this.renderable = renderable;
    }

    /**
     * Returns the stored vector rather than a copy as Sceneform does, so editing it moves the
     * node.
     */
    public Vector3 getLocalPosition() {
        return localPosition;
    }

    public void setLocalPosition(Vector3 localPosition) {
        this.localPosition = localPosition;
    }

    public Vector3 getLocalScale() {
        return localScale;
    }

    public void setLocalScale(Vector3 localScale) {
        this.localScale = localScale;
    }

    /** Nodes hang straight off the scene, so the world position is the local one. */
    public Vector3 getWorldPosition() {
        return localPosition;
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    boolean dispatchTap(MotionEvent event) {
        if (onTapListener == null) return false;
        onTapListener.onTap(new HitTestResult(this), event);
        return true;
    }
}
