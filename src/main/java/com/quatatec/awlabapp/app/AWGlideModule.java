package com.quatatec.awlabapp.app;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor makes the app's Glide entry point, GlideApp, from it.
 */
@GlideModule
public final class AWGlideModule extends AppGlideModule {
}
