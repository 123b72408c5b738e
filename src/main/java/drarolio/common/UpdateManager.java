package drarolio.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import drarolio.app.ApiClient;

import org.apache.http.Header;

import java.io.File;

/**
 * 应用更新：服务器 version.xml 格式
 * <update><versionCode>2</versionCode><versionName>1.1</versionName><url>http://…/x.apk</url></update>
 */
public class UpdateManager {
	private Context mContext;
	private ProgressDialog downloadDialog;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/** 手动检查：提示已是最新版本或检查失败 */
	public void checkUpdate() {
		check(true);
	}

	/** 启动时检查：只在有新版本时提示 */
	public void checkUpdate2() {
		check(false);
	}

	private void check(final boolean manual) {
		ApiClient.UpDataApp(new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				int serverCode;
				int localCode;
				try {
					serverCode = Integer.parseInt(getTag(responseString, "versionCode").trim());
					localCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
				} catch (Exception e) {
					if (manual) {
						Toast.makeText(mContext, "检查更新失败", Toast.LENGTH_SHORT).show();
					}
					return;
				}
				if (serverCode > localCode) {
					showNoticeDialog(getTag(responseString, "versionName"), getTag(responseString, "url"));
				} else if (manual) {
					Toast.makeText(mContext, "已经是最新版本", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (manual) {
					Toast.makeText(mContext, "检查更新失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** 取出 <name>…</name> 之间的文字 */
	private String getTag(String xml, String name) {
		int start = xml.indexOf("<" + name + ">");
		int end = xml.indexOf("</" + name + ">");
		if (start < 0 || end < start) {
			return null;
		}
		return xml.substring(start + name.length() + 2, end).trim();
	}

	private void showNoticeDialog(String versionName, final String url) {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新").setMessage("发现新版本 " + versionName + "，是否下载更新？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadApk(url);
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void downloadApk(String url) {
		File dir = mContext.getExternalCacheDir();
		if (dir == null) {
			dir = mContext.getCacheDir();
		}
		File apk = new File(dir, Uri.parse(url).getLastPathSegment());
		downloadDialog = ProgressDialog.show(mContext, "软件版本更新", "正在下载新版本...");
		new AsyncHttpClient().get(url, new FileAsyncHttpResponseHandler(apk) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				downloadDialog.dismiss();
				installApk(file);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
