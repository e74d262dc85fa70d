/*
 * Tracks the device position through LocationManager for as long as the tracker is kept. The
 * constructor registers this object for updates and seeds location from a last known fix.
 * onLocationChanged then replaces it as fixes arrive, and the getters read it. Callers need
 * stopUsingGPS to unregister, since the registration outlives the constructor.
 */
package com.tcs.stms.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Reads the device position from LocationManager: the last known GPS fix (else the network one),
 * kept up to date by updates every minDistance metres until stopUsingGPS.
 */
public class GPSTracker implements LocationListener {

    private Location location;
    private boolean canGetLocation;
    private LocationManager locationManager;

    @SuppressLint("MissingPermission")
    public GPSTracker(Context context, int minDistance) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either provider is enabled, even if no fix is known yet, so the getters can
        // still return 0.0.
        canGetLocation = gpsEnabled || networkEnabled;
        if (gpsEnabled) {
            // A minTime of 0 with minDistance metres means an update arrives whenever the device
            // moves that far.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, minDistance, this);
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        // The network provider is registered only when GPS is off or had no last fix, so when a
        // GPS fix exists, only GPS updates are requested.
        if (location == null && networkEnabled) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, minDistance, this);
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
    }

    public void stopUsingGPS() {
        // One removeUpdates call covers both providers, because both were registered with this
        // same listener.
        locationManager.removeUpdates(this);
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        // Returns 0.0 while no fix has been received; getLongitude does the same.
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Fixes from either registered provider overwrite each other, and the newest one is kept
        // with no accuracy check.
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
