package drarolio.common.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/** 支付宝支付：在子线程调用支付SDK，结果状态码回到主线程 */
public class AliPay {
	private static final int SDK_PAY_FLAG = 1;

	private Activity context;
	private OnStatusListener onStatusListener;

	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG && onStatusListener != null) {
				// 9000 支付成功, 8000 支付结果确认中, 其他为支付失败
				onStatusListener.onStatus(getResultStatus((String) msg.obj));
			}
		}
	};

	public AliPay(Activity context) {
		this.context = context;
	}

	public void setOnStatusListener(OnStatusListener onStatusListener) {
		this.onStatusListener = onStatusListener;
	}

	public interface OnStatusListener {
		void onStatus(String status);

		void isExist(boolean exist);
	}

	/**
	 * @param tradeNo 订单号
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param price 金额
	 */
	public void pay(String tradeNo, String subject, String body, String price) {
		final String orderInfo = getOrderInfo(tradeNo, subject, body, price);
		new Thread() {
			public void run() {
				PayTask payTask = new PayTask(context);
				String result = payTask.pay(orderInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/** 创建订单信息 */
	private String getOrderInfo(String tradeNo, String subject, String body, String price) {
		String orderInfo = "out_trade_no=" + "\"" + tradeNo + "\"";
		orderInfo += "&subject=" + "\"" + subject + "\"";
		orderInfo += "&body=" + "\"" + body + "\"";
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		orderInfo += "&payment_type=\"1\"";
		orderInfo += "&_input_charset=\"utf-8\"";
		return orderInfo;
	}

	/** 解析 resultStatus={...};memo={...};result={...} 中的状态码 */
	private String getResultStatus(String result) {
		if (result == null) {
			return "";
		}
		for (String item : result.split(";")) {
			if (item.startsWith("resultStatus=")) {
				int start = item.indexOf("{");
				int end = item.lastIndexOf("}");
				if (start >= 0 && end > start) {
					return item.substring(start + 1, end);
				}
			}
		}
		return "";
	}
}
