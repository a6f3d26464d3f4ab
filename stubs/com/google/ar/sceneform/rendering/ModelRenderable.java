// Stands in for Sceneform (com.google.ar.sceneform.rendering): a 3D model (plain stand-in: no model is read or drawn).
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CompletableFuture;

public class ModelRenderable {
    /** The length given to every animation clip, as the model file is not read. */
    private static final long ANIMATION_MS = 2000;

    private ModelRenderable() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public AnimationData getAnimationData(String name) {
        return new AnimationData(ANIMATION_MS);
    }

    public static final class Builder {
        private Uri source;

        public Builder setSource(Context context, Uri source) {
            this.source = source;
            return this;
        }

        /** Completes on the main thread, after the caller has returned, as a model load would. */
        public CompletableFuture<ModelRenderable> build() {
            CompletableFuture<ModelRenderable> future = new CompletableFuture<>();
            if (source == null) future.completeExceptionally(new IllegalStateException("ModelRenderable needs a source"));
            else new Handler(Looper.getMainLooper()).post(() -> future.complete(new ModelRenderable()));
            return future;
        }
    }
}
