// Stands in for Sceneform (com.google.ar.sceneform.ux): the "move your phone" hint shown until a plane is found.
package com.google.ar.sceneform.ux;

import android.view.View;
import android.view.ViewGroup;

public class PlaneDiscoveryController {
    private final ViewGroup container;
    private View instructionView;

    PlaneDiscoveryController(ViewGroup container) {
        this.container = container;
    }

    public void hide() {
        if (instructionView != null) instructionView.setVisibility(View.GONE);
    }

    public void setInstructionView(View view) {
        if (instructionView != null) container.removeView(instructionView);
        instructionView = view;
        if (view != null) container.addView(view);
    }
}
