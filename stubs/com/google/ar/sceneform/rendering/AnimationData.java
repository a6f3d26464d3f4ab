// Stands in for Sceneform (com.google.ar.sceneform.rendering): one animation clip of a model.
package com.google.ar.sceneform.rendering;

public class AnimationData {
    private final long durationMs;

    AnimationData(long durationMs) {
        this.durationMs = durationMs;
    }

    public long getDurationMs() {
        return durationMs;
    }
}
