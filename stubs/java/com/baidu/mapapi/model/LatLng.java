// Stand-in for the Baidu Map SDK's coordinate (com.baidu.mapapi.model.LatLng), written from the app's
// calls (net/DeviceInfoParser, net/DeviceInfoAllParser, ui/DeviceInitialActivity, util/GeoUtils).
package com.baidu.mapapi.model;

public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
