// Stand-in for the location SDK's BDLocation: carries the located city (null when there is none).
package com.baidu.location;

public class BDLocation {
	private String city;

	public BDLocation(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
