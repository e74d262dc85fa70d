/*
 * Stand-in for play-services-location under Robolectric, where Google Play services' fused location
 * can deliver no position: the same public names, fed by Android's own LocationManager.
 */
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
