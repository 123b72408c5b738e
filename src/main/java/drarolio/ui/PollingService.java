package drarolio.ui;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import drarolio.common.PollingUtils;

/**
 * 轮询服务：在主线程上每隔N秒调用一次OnPolling.poll()
 */
public class PollingService extends Service {
	private static OnPolling onPolling;
	private Handler handler = new Handler();
	private int seconds = 1;
	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (onPolling != null) {
				onPolling.poll();
			}
			handler.postDelayed(this, seconds * 1000L);
		}
	};

	public static void setOnPolling(OnPolling polling) {
		onPolling = polling;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			seconds = intent.getIntExtra(PollingUtils.EXTRA_SECONDS, seconds);
		}
		handler.removeCallbacks(tick);
		handler.post(tick);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(tick);
		super.onDestroy();
	}

	public interface OnPolling {
		void poll();
	}
}
