package drarolio.common;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/** 连接指定WiFi：type 1 无密码, 2 WEP, 3 WPA */
public class WifiConnect {
	private WifiManager wifiManager;

	public WifiConnect(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	public boolean Connect(String SSID, String password, int type) {
		// 打开WiFi并等待其开启
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
		for (int i = 0; i < 100 && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING; i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
		int netId = -1;
		WifiConfiguration existing = isExsits(SSID);
		if (existing != null) {
			netId = existing.networkId;
		} else {
			netId = wifiManager.addNetwork(createWifiInfo(SSID, password, type));
		}
		boolean enabled = wifiManager.enableNetwork(netId, true);
		wifiManager.reconnect();
		return enabled;
	}

	/** 查找已保存的同名配置 */
	private WifiConfiguration isExsits(String SSID) {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				if (("\"" + SSID + "\"").equals(config.SSID)) {
					return config;
				}
			}
		}
		return null;
	}

	private WifiConfiguration createWifiInfo(String SSID, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + SSID + "\"";
		switch (type) {
		case 2:// WEP
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			break;
		case 3:// WPA
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
			break;
		default:// 无密码
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			break;
		}
		return config;
	}
}
