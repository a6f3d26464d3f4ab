// Stands in for Sceneform (com.google.ar.sceneform.animation): plays a model's animation clip; here a ValueAnimator
// running 0..1 over the clip's length.
package com.google.ar.sceneform.animation;

import android.animation.ValueAnimator;

import com.google.ar.sceneform.rendering.AnimationData;
import com.google.ar.sceneform.rendering.ModelRenderable;

public class ModelAnimator extends ValueAnimator {

    public ModelAnimator(AnimationData animationData, ModelRenderable renderable) {
        setFloatValues(0f, 1f);
        setDuration(animationData == null ? 0 : animationData.getDurationMs());
    }
}
