// Stand-in for AMap's location SDK 1.x listener (see LocationManagerProxy).
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
