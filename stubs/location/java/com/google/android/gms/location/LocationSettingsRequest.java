/*
 * Stand-in for play-services-location under Robolectric, where Google Play services' fused location
 * can deliver no position: the same public names, fed by Android's own LocationManager.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds the location requests and the always-show flag, but no code in this stub reads them back,
 * unlike the library, whose settings check acts on them.
 */
public class LocationSettingsRequest {

    private final List<LocationRequest> requests;
    private final boolean alwaysShow;

    private LocationSettingsRequest(List<LocationRequest> requests, boolean alwaysShow) {
        this.requests = requests;
        this.alwaysShow = alwaysShow;
    }

    public static class Builder {

        private final ArrayList<LocationRequest> requests = new ArrayList<>();
        private boolean alwaysShow;

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        public Builder addAllLocationRequests(Collection<LocationRequest> requests) {
            this.requests.addAll(requests);
            return this;
        }

        public Builder setAlwaysShow(boolean alwaysShow) {
            this.alwaysShow = alwaysShow;
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(requests, alwaysShow);
        }
    }
}
