// Stands in for Sceneform (com.google.ar.sceneform): the AR view; a SurfaceView that draws nothing (no 3D renderer
// here) but runs the scene's frame updates and taps.
package com.google.ar.sceneform;

import android.content.Context;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.SurfaceView;

import com.google.ar.core.Session;

public class ArSceneView extends SurfaceView implements Choreographer.FrameCallback {
    /** Each frame asks for the next after this delay, so the main looper can go idle between frames. */
    private static final long FRAME_INTERVAL_MS = 16;
    private final Scene scene = new Scene(this);
    private long lastFrameNanos;
    private Session session;

    public ArSceneView(Context context) {
        super(context);
    }

    /** The ARCore session the view runs, set up by its fragment. */
    public void setupSession(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    public Scene getScene() {
        return scene;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        lastFrameNanos = 0;
        scene.getCamera().followDevice(true);
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        Choreographer.getInstance().removeFrameCallback(this);
        scene.getCamera().followDevice(false);
        super.onDetachedFromWindow();
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        float delta = lastFrameNanos == 0 ? 0f : (frameTimeNanos - lastFrameNanos) / 1e9f;
        lastFrameNanos = frameTimeNanos;
        scene.dispatchUpdate(new FrameTime(delta));
        Choreographer.getInstance().postFrameCallbackDelayed(this, FRAME_INTERVAL_MS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && scene.dispatchTap(event)) performClick();
        return true;
    }
}
