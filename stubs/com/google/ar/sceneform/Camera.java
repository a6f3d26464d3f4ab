// Stands in for Sceneform (com.google.ar.sceneform): the scene camera, at the origin, turned as the device is (its
// rotation-vector sensor); with the device upright facing north it looks down -Z (scene X east, Y up, Z south).
package com.google.ar.sceneform;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

import com.google.ar.sceneform.math.Vector3;

public class Camera extends Node implements SensorEventListener {
    private static final double VERTICAL_FOV_DEGREES = 60.0;
    private final View view;
    /** Device axes to scene axes, row-major. */
    private final float[] rotation = {1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f};

    Camera(View view) {
        this.view = view;
    }

    /** Pinhole projection to view pixels; a point behind the camera maps off screen, to (-1, -1). */
    public Vector3 worldToScreenPoint(Vector3 world) {
        float[] p = {world.x, world.y, world.z};
        Vector3 point = new Vector3(0f, 0f, 0f);
        for (int i = 0; i < 3; i++) {
            point.x += rotation[3 * i] * p[i];
            point.y += rotation[3 * i + 1] * p[i];
            point.z += rotation[3 * i + 2] * p[i];
        }
        float depth = -point.z;
        if (depth <= 0f) return new Vector3(-1f, -1f, depth);
        float focal = focalLength();
        return new Vector3(view.getWidth() / 2f + point.x * focal / depth, view.getHeight() / 2f - point.y * focal / depth, depth);
    }

    /** In pixels: a length of 1 at depth 1 spans this many pixels on screen. */
    float focalLength() {
        return (float) (view.getHeight() / 2.0 / Math.tan(Math.toRadians(VERTICAL_FOV_DEGREES / 2)));
    }

    void followDevice(boolean follow) {
        SensorManager sensors = (SensorManager) view.getContext().getSystemService(Context.SENSOR_SERVICE);
        if (follow) sensors.registerListener(this, sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_GAME);
        else sensors.unregisterListener(this);
    }

    /** The sensor gives device to world (east, north, up); the scene's axes are east, up and south. */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR) return;
        float[] r = new float[9];
        SensorManager.getRotationMatrixFromVector(r, event.values);
        for (int i = 0; i < 3; i++) {
            rotation[i] = r[i];
            rotation[3 + i] = r[6 + i];
            rotation[6 + i] = -r[3 + i];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
