// Stands in for Sceneform (com.google.ar.sceneform): the scene's nodes, camera and per-frame listeners.
package com.google.ar.sceneform;

import android.view.MotionEvent;
import android.view.View;

import com.google.ar.sceneform.math.Vector3;

import java.util.ArrayList;
import java.util.List;

public class Scene {
    /** Taps count within this radius (times the node's scale) around a node: a model about one unit across. */
    private static final float NODE_RADIUS = 0.5f;
    private final List<Node> children = new ArrayList<>();
    private final List<OnUpdateListener> onUpdateListeners = new ArrayList<>();
    private final Camera camera;

    public interface OnUpdateListener {
        void onUpdate(FrameTime frameTime);
    }

    Scene(View view) {
        camera = new Camera(view);
    }

    public Camera getCamera() {
        return camera;
    }

    public void addChild(Node node) {
        children.add(node);
    }

    public void removeChild(Node node) {
        children.remove(node);
    }

    public void addOnUpdateListener(OnUpdateListener listener) {
        onUpdateListeners.add(listener);
    }

    void dispatchUpdate(FrameTime frameTime) {
        for (OnUpdateListener listener : new ArrayList<>(onUpdateListeners)) listener.onUpdate(frameTime);
    }

    /** The tap goes to the last added node in front of the camera whose projected extent holds the touch. */
    boolean dispatchTap(MotionEvent event) {
        for (int i = children.size() - 1; i >= 0; i--) {
            Node node = children.get(i);
            Vector3 point = camera.worldToScreenPoint(node.getWorldPosition());
            if (point.z <= 0f) continue;
            float reach = camera.focalLength() * NODE_RADIUS * Math.max(node.getLocalScale().x, node.getLocalScale().y) / point.z;
            if (Math.hypot(point.x - event.getX(), point.y - event.getY()) <= reach) {
                return node.dispatchTap(event);
            }
        }
        return false;
    }
}
