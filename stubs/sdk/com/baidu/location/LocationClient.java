// Stand-in for the location SDK's LocationClient: start() reports the platform's last known location
// (LocationManager, any provider) with its city from android.location.Geocoder, once, on the main
// thread. The city is null when there is no location, no address or address lookup is not asked for.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class LocationClient {
	private Context context;
	private LocationClientOption option = new LocationClientOption();
	private BDLocationListener listener;
	private boolean started;
	private Handler handler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		started = true;
		new Thread() {
			public void run() {
				// Reads only isNeedAddress; the mode and address type are ignored, though the real
				// client honours them.
				final BDLocation location = new BDLocation(option.isNeedAddress ? findCity() : null);
				handler.post(new Runnable() {
					public void run() {
						if (started && listener != null) {
							listener.onReceiveLocation(location);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Only keeps a pending answer from reaching the listener, whereas the real client stops its
	 * location service.
	 */
	public void stop() {
		started = false;
	}

	private String findCity() {
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location best = null;
			for (String provider : lm.getAllProviders()) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
			if (best == null) {
				return null;
			}
			List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				return list.get(0).getLocality();
			}
		} catch (Exception e) {
		}
		return null;
	}
}
