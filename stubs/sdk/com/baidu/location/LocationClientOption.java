// Stand-in for the location SDK's LocationClientOption: keeps the options LocationClient reads.
package com.baidu.location;

public class LocationClientOption {
	/**
	 * Only one mode here; the real enum also has others.
	 */
	public enum LocationMode {
		Battery_Saving
	}

	LocationMode locationMode = LocationMode.Battery_Saving;
	boolean isNeedAddress;
	String addrType;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setIsNeedAddress(boolean need) {
		isNeedAddress = need;
	}

	public void setAddrType(String type) {
		addrType = type;
	}
}
