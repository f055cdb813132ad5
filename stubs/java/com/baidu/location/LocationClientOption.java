// Stand-in for the Baidu location SDK's request options (com.baidu.location.LocationClientOption),
// written from the app's calls (lbs/LbsManager): mode, coordinate type and product name.
package com.baidu.location;

public class LocationClientOption {
	/** Which sources a request may use. */
	public enum LocationMode {
		/** Every provider the system has (satellite and network); the newest fix wins. */
		Hight_Accuracy
	}

	/**
	 * The SDK's LocationMode also has Battery_Saving and Device_Sensors; this stub offers only
	 * Hight_Accuracy.
	 */
	LocationMode locationMode = LocationMode.Hight_Accuracy;
	/** "bd09ll" (Baidu), "gcj02" (national) or anything else for the providers' WGS-84 coordinates. */
	String coorType = "";
	String prodName = "";

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setProdName(String prodName) {
		this.prodName = prodName;
	}
}
