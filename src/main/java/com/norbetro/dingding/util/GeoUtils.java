/*
 * Converts coordinates between GPS WGS-84 and Baidu BD-09, and measures distances. convertFromGps
 * applies the GCJ-02 offset, skipped outside the China box, and then the BD-09 rotation and shift.
 * inverseConvertCoordinate undoes the BD-09 step in mirrored form and the GCJ-02 step by one
 * approximation. The argument orders differ: the private helpers take (lat, lng), while
 * isWithinLimits and calcDistance take (lng, lat). The class keeps no state.
 */
package com.norbetro.dingding.util;

import com.baidu.mapapi.model.LatLng;

/**
 * Coordinate helpers. The server keeps GPS (WGS-84) coordinates; Baidu location and the home check
 * use Baidu BD-09 coordinates. GPS to BD-09 goes through the Chinese GCJ-02 offset, which applies
 * only inside China (isWithinLimits).
 */
public class GeoUtils {
	/** Krasovsky 1940 ellipsoid, used by the GCJ-02 offset. */
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;
	/** Mean earth radius in metres, for distances. */
	private static final double EARTH_RADIUS = 6371000.0;

	/** GPS (WGS-84) to Baidu BD-09. */
	public static LatLng convertFromGps(LatLng gps) {
		double[] gcj = wgsToGcj(gps.latitude, gps.longitude);
		return gcjToBd(gcj[0], gcj[1]);
	}

	/** Baidu BD-09 back to GPS (WGS-84), the inverse of convertFromGps to within a few metres. */
	public static LatLng inverseConvertCoordinate(LatLng bd) {
		double[] gcj = bdToGcj(bd.latitude, bd.longitude);
		double[] offset = wgsToGcj(gcj[0], gcj[1]);
		// If wgsToGcj adds an offset d that varies slowly, then WGS ≈ GCJ - d(GCJ) = 2·GCJ -
		// wgsToGcj(GCJ); outside the box wgsToGcj changes nothing, so the GCJ point itself comes
		// back.
		return new LatLng(gcj[0] * 2 - offset[0], gcj[1] * 2 - offset[1]);
	}

	/** Great-circle distance in metres between two points given as (longitude, latitude). */
	public static double calcDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double dLat = radLat2 - radLat1;
		double dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// Haversine formula. Rounding can push sqrt(h) just above 1, where asin would give NaN, so
		// it is clamped. One degree of latitude gives about 6371000 × 0.017453 ≈ 111195 m.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
	}

	/**
	 * Whether (longitude, latitude) lies in the box around China where Baidu coordinates apply; an
	 * unset location (0, 0) does not.
	 */
	public static boolean isWithinLimits(double lng, double lat) {
		// An unset (0, 0) fails at once because longitude 0 is below 72.004.
		return lng >= 72.004 && lng <= 137.8347 && lat >= 0.8293 && lat <= 55.8271;
	}

	/** A usable number: neither NaN nor infinite. */
	public static boolean isValidCoordinateValue(double value) {
		return !Double.isNaN(value) && !Double.isInfinite(value);
	}

	private static double[] wgsToGcj(double lat, double lng) {
		// Points outside the box pass through unchanged, so only points inside China get the
		// offset.
		if (!isWithinLimits(lng, lat)) {
			return new double[] { lat, lng };
		}
		// Both raw offsets are computed from longitude and latitude measured relative to (105,
		// 35).
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		// Turns the raw offsets into degrees: latitude divides by the meridian radius of
		// curvature, and longitude by the radius of the parallel, A / sqrtMagic · cos(lat).
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { lat + dLat, lng + dLng };
	}

	private static LatLng gcjToBd(double lat, double lng) {
		// Works in polar form: the radius and angle are nudged slightly, then the point is shifted
		// by 0.006 in latitude and 0.0065 in longitude.
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
		return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
	}

	private static double[] bdToGcj(double lat, double lng) {
		// Mirrors gcjToBd: the shift is removed first, then the radius and angle nudges are
		// subtracted, evaluated at the shifted point, so the round trip is close but not exact.
		double x = lng - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new double[] { z * Math.sin(theta), z * Math.cos(theta) };
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
