// Stand-in for the AMap location SDK: an Android Location with the city and province found by the Geocoder.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	String mCity;
	String mProvince;

	public AMapLocation(Location location) {
		super(location);
	}

	public String getCity() {
		return mCity;
	}

	public String getProvince() {
		return mProvince;
	}
}
