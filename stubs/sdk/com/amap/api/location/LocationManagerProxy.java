// Stand-in for the AMap location SDK: hands on to Android's LocationManager and Geocoder.
package com.amap.api.location;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

	private Context mContext;
	private LocationManager mLocationManager;
	private HashMap<AMapLocationListener, LocationListener> mListeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/** The provider name is not used: the GPS and network providers that are enabled both report. */
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(toAMapLocation(location));
			}

			@Override
			public void onProviderEnabled(String name) {
				listener.onProviderEnabled(name);
			}

			@Override
			public void onProviderDisabled(String name) {
				listener.onProviderDisabled(name);
			}

			@Override
			public void onStatusChanged(String name, int status, Bundle extras) {
				listener.onStatusChanged(name, status, extras);
			}
		};
		mListeners.put(listener, forward);

		Location last = null;
		List<String> providers = mLocationManager.getProviders(true);
		for (String name : providers) {
			if (!LocationManager.GPS_PROVIDER.equals(name)
					&& !LocationManager.NETWORK_PROVIDER.equals(name)) {
				continue;
			}
			mLocationManager.requestLocationUpdates(name, minTime, minDistance, forward,
					Looper.getMainLooper());
			Location known = mLocationManager.getLastKnownLocation(name);
			if (known != null && (last == null || known.getTime() > last.getTime())) {
				last = known;
			}
		}

		if (last != null) {
			final Location lastKnown = last;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (mListeners.containsKey(listener)) {
						listener.onLocationChanged(toAMapLocation(lastKnown));
					}
				}
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = mListeners.remove(listener);
		if (forward != null) {
			mLocationManager.removeUpdates(forward);
		}
	}

	private AMapLocation toAMapLocation(Location location) {
		AMapLocation result = new AMapLocation(location);
		result.setExtras(null);
		if (Geocoder.isPresent()) {
			try {
				// The city, province and "desc" extra come from Android's Geocoder here, so they
				// stay null (and the extras empty) when no geocoder is present or the lookup
				// throws, whereas AMap's SDK supplies them from its own location service.
				List<Address> addresses = new Geocoder(mContext).getFromLocation(
						location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && addresses.size() > 0) {
					Address address = addresses.get(0);
					result.mCity = address.getLocality();
					result.mProvince = address.getAdminArea();
					String desc = address.getAddressLine(0);
					Bundle extras = new Bundle();
					extras.putString("desc", desc != null ? desc : "");
					result.setExtras(extras);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
