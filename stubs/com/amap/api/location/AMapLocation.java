// Stand-in for AMap's location SDK 1.x fix (see LocationManagerProxy): an Android fix with its city.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private final String city;

    AMapLocation(Location location, String city) {
        super(location);
        this.city = city;
    }

    /**
     * Null when the geocoder gave no city.
     */
    public String getCity() {
        return city;
    }
}
