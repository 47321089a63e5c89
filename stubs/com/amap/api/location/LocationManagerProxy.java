// Stand-in for AMap's location SDK 1.x (a device service): a plain stand-in that gives the last
// fix that Android's LocationManager knows, with the city from Android's Geocoder when it answers.
// "lbs" asks the network provider first; GPS is also asked when enabled, then the passive provider.
// With no fix the listener gets null, as the callers handle a failed fix. Callbacks run on the
// main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class LocationManagerProxy {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean gpsEnable;

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    /**
     * One fix per request; the interval and distance have nothing to pace here.
     */
    public void requestLocationData(final String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Location location = lastKnownLocation(provider);
                listener.onLocationChanged(location == null ? null : new AMapLocation(location, city(location)));
            }
        });
    }

    /**
     * Drops the fixes not yet given.
     */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    private Location lastKnownLocation(String provider) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String first = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
        String[] providers = {first, gpsEnable ? LocationManager.GPS_PROVIDER : first, LocationManager.PASSIVE_PROVIDER};
        for (String name : providers) {
            try {
                Location location = manager.getLastKnownLocation(name);
                if (location != null) {
                    return location;
                }
            } catch (Exception e) {
                // no such provider, or no permission
            }
        }
        return null;
    }

    private String city(Location location) {
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            // no geocoder, or no answer
        }
        return null;
    }
}
