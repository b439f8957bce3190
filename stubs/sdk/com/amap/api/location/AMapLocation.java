// Stand-in for the AMap location SDK's AMapLocation (com.amap.api.location): a fix with its address parts,
// built by LocationManagerProxy from the setting in stubs/location.properties.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final AMapLocException exception;
	private String city;
	private String district;
	private String street;
	private String address;

	public AMapLocation(int errorCode) {
		super("lbs");
		exception = new AMapLocException(errorCode);
	}

	public AMapLocation(double lat, double lng, String city, String district, String street, String address) {
		this(0);
		setLatitude(lat);
		setLongitude(lng);
		this.city = city;
		this.district = district;
		this.street = street;
		this.address = address;
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getAddress() {
		return address;
	}
}
