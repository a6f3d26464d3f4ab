// Stands in for Sceneform (com.google.ar.sceneform): the scene camera, fixed at the origin looking down -Z.
package com.google.ar.sceneform;

import android.view.View;

import com.google.ar.sceneform.math.Vector3;

public class Camera extends Node {
    private static final double VERTICAL_FOV_DEGREES = 60.0;
    private final View view;

    Camera(View view) {
        this.view = view;
    }

    /** Pinhole projection to view pixels; a point behind the camera maps off screen, to (-1, -1). */
    public Vector3 worldToScreenPoint(Vector3 point) {
        float depth = -point.z;
        if (depth <= 0f) return new Vector3(-1f, -1f, depth);
        float focal = focalLength();
        return new Vector3(view.getWidth() / 2f + point.x * focal / depth, view.getHeight() / 2f - point.y * focal / depth, depth);
    }

    /** In pixels: a length of 1 at depth 1 spans this many pixels on screen. */
    float focalLength() {
        return (float) (view.getHeight() / 2.0 / Math.tan(Math.toRadians(VERTICAL_FOV_DEGREES / 2)));
    }
}
