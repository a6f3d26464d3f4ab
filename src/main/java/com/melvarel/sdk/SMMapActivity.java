/*
 * Shows a map screen whose markers come from the message held by the base activity. onCreate picks
 * a layout depending on whether the AndroidX CoordinatorLayout class can be loaded, then requests
 * the map asynchronously. onMapReady keeps the map in googleMap, turns on the my-location layer
 * when the permission check succeeds, adds one marker per SMMapMarker and fits the camera around
 * them. The permission result and menu handlers then act on that stored map and on the base
 * activity's button actions.
 */
package com.melvarel.sdk;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

public class SMMapActivity extends MainActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs, so the permission callback depends on the map having been
     * delivered first.
     */
    GoogleMap googleMap;

    MapFragment getMapFragment() {
        return (MapFragment) getFragmentManager().findFragmentById(R.id.map);
    }

    PermissionManager getPermissionManager() {
        return new PermissionManager(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // If loading the class by name throws, AndroidX is not available and the alternative
        // activity_map_old layout is used instead.
        int layoutId = R.layout.activity_map;
        try {
            Class.forName("androidx.coordinatorlayout.widget.CoordinatorLayout");
        } catch (Exception e) {
            layoutId = R.layout.activity_map_old;
        }
        superOnCreate(savedInstanceState, layoutId);

        getMapFragment().getMapAsync(this);
    }

    void superOnCreate(Bundle savedInstanceState, int layoutId) {
        super.onCreate(savedInstanceState, layoutId);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        PermissionManager permissionManager = getPermissionManager();
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

        this.googleMap = googleMap;
        // When the check does not pass, the my-location layer is left unchanged here, and
        // onRequestPermissionsResult decides it later from the user's answer.
        if (permissionManager.checkAndManagePermissions(findViewById(R.id.map), R.string.sm_permission_explanation_location, permissions, getResources().getInteger(R.integer.sm_permission_request_location)))
            this.googleMap.setMyLocationEnabled(true);

        this.googleMap.getUiSettings().setZoomControlsEnabled(true);

        // A String body carries no markers, so only a non-String body is treated as an SMMapMarker
        // array.
        if (message != null && message.body != null && !message.body.getClass().equals(String.class)) {
            SMMapMarker[] markers = (SMMapMarker[]) message.body;
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (SMMapMarker mapMarker : markers) {
                LatLng pos = new LatLng(mapMarker.latitude, mapMarker.longitude);
                builder.include(pos);
                this.googleMap.addMarker(new MarkerOptions().title(mapMarker.title).snippet(mapMarker.description).position(pos));
            }

            // The bounds builder has no points when there are no markers, and building it would
            // throw, so the camera is not moved in that case.
            if (markers.length > 0) {
                // Moving to bounds with padding 0 needs the map to have its size. Waiting for
                // onMapLoaded ensures that, so the camera is moved once the map has been laid out.
                this.googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        SMMapActivity.this.googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == getResources().getInteger(R.integer.sm_permission_request_location)
                && grantResults.length > 0
                && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            googleMap.setMyLocationEnabled(true);
        } else {
            googleMap.setMyLocationEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow closes the screen. Any other item first runs the matching
        // button action and then goes through the base handling.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        executeButtonAction(id);
        return superOnOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu, R.menu.menu_map);
    }
}
