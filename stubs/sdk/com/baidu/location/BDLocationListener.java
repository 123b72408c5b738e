// Stand-in for the location SDK's listener interface: receives the located position.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
