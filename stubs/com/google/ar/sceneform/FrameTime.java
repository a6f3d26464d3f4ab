// Stands in for Sceneform (com.google.ar.sceneform): the time of one frame update.
package com.google.ar.sceneform;

public class FrameTime {
    private final float deltaSeconds;

    FrameTime(float deltaSeconds) {
        this.deltaSeconds = deltaSeconds;
    }

    public float getDeltaSeconds() {
        return deltaSeconds;
    }
}
