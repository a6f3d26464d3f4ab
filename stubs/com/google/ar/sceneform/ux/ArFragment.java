// Stands in for Sceneform (com.google.ar.sceneform.ux): the AR fragment (plain stand-in: no camera feed or rendering),
// an ArSceneView plus the plane-discovery hint in a frame.
package com.google.ar.sceneform.ux;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.google.ar.core.Session;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.ar.sceneform.ArSceneView;

public class ArFragment extends Fragment {
    private ArSceneView arSceneView;
    private PlaneDiscoveryController planeDiscoveryController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        arSceneView = new ArSceneView(inflater.getContext());
        frame.addView(arSceneView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        planeDiscoveryController = new PlaneDiscoveryController(frame);
        return frame;
    }

    /** The fragment opens its own ARCore session once, as its view resumes. */
    @Override
    public void onResume() {
        super.onResume();
        if (arSceneView.getSession() != null) return;
        try {
            arSceneView.setupSession(new Session(requireContext()));
        } catch (UnavailableException e) {
            // No ARCore on this device: the view runs without a session.
        }
    }

    public ArSceneView getArSceneView() {
        return arSceneView;
    }

    public PlaneDiscoveryController getPlaneDiscoveryController() {
        return planeDiscoveryController;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
