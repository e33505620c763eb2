package com.qihoo360.replugin.sdk.device;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

/** Stand-in for RePlugin's update SDK (com.qihoo360.replugin.sdk): the device's last known location, for update requests. */
public class LocationUtil {
    private static LocationUtil instance;
    private final Context context;
    private Location currentLocation;

    public interface OnRefreshListener {
        void onRefresh(Location location, LocationUtil util);
    }

    private LocationUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUtil(context);
        }
        return instance;
    }

    /** Reads the newest last known location of the providers (none without the location permission). */
    public void refreshLocation(OnRefreshListener listener) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            try {
                for (String provider : manager.getProviders(true)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (currentLocation == null || location.getTime() > currentLocation.getTime())) {
                        currentLocation = location;
                    }
                }
            } catch (SecurityException e) {
                // no location permission: no location
            }
        }
        listener.onRefresh(currentLocation, this);
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    /** The address at a place, or null when the geocoder has none. */
    public Address getAddress(Context context, double latitude, double longitude) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (Exception e) {
            return null;
        }
    }
}
