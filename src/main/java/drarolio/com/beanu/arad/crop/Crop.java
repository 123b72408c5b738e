/*
 * Runs the avatar flow in three steps chained through the host activity's results: showDialog
 * starts the camera or the gallery, onActivityResult passes the chosen image to the system crop
 * screen, and the crop result is shown and uploaded. Every request is started on context, so the
 * host must forward its onActivityResult calls here and keep this same instance alive, since
 * cameraUri set in showDialog is needed when the camera returns. The upload sends the cropped
 * bitmap as Base64 PNG and stores the returned file name under user.face.
 */
package drarolio.com.beanu.arad.crop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.TextHttpResponseHandler;

import drarolio.app.ApiClient;
import drarolio.app.AppContext;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** 头像：拍照或相册选择，系统裁剪，显示并上传 */
public class Crop {
	/**
	 * The three codes are distinct so onActivityResult can tell the steps apart; the host's own
	 * requests need other codes.
	 */
	private static final int REQUEST_CAMERA = 101;// 拍照
	private static final int REQUEST_GALLERY = 102;// 相册
	private static final int REQUEST_CROP = 103;// 裁剪

	private Activity context;
	private AppContext appContext;
	/**
	 * Passed to the crop intent as is: aspectX to aspectY sets the crop box shape and outputX by
	 * outputY the returned bitmap size, so 1, 1, 200, 200 gives a square 200 px image.
	 */
	private int outputX, outputY, aspectX, aspectY;
	private ImageView imageView;
	/**
	 * A field because the camera result does not return the location; it stays null until the
	 * camera option is chosen.
	 */
	private Uri cameraUri;// 拍照保存的位置

	public Crop(Activity context, AppContext appContext, int outputX, int outputY, int aspectX, int aspectY) {
		this.context = context;
		this.appContext = appContext;
		this.outputX = outputX;
		this.outputY = outputY;
		this.aspectX = aspectX;
		this.aspectY = aspectY;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public void showDialog(View v) {
		new AlertDialog.Builder(context).setTitle("设置头像").setItems(new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (which == 0) {
							// getExternalCacheDir returns null when external storage is
							// unavailable, so the internal cache dir is used instead; the fixed
							// name means each new photo overwrites the previous one.
							File dir = context.getExternalCacheDir();
							if (dir == null) {
								dir = context.getCacheDir();
							}
							cameraUri = Uri.fromFile(new File(dir, "face.jpg"));
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
							context.startActivityForResult(intent, REQUEST_CAMERA);
						} else {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							context.startActivityForResult(intent, REQUEST_GALLERY);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/** 系统裁剪 */
	private void startCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		// Asks the crop screen to put the cropped bitmap in the result's data extra, which the
		// REQUEST_CROP branch reads back.
		intent.putExtra("return-data", true);
		context.startActivityForResult(intent, REQUEST_CROP);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, gallery or crop ends the flow silently, with no toast and no upload.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
			// 指定了保存位置时相机不返回 data
			if (cameraUri != null) {
				startCrop(cameraUri);
			}
			break;
		case REQUEST_GALLERY:
			// The gallery answers with the picked image's URI in data; without it nothing is
			// cropped.
			if (data != null && data.getData() != null) {
				startCrop(data.getData());
			}
			break;
		case REQUEST_CROP:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// Read from the data key because startCrop set return-data.
					Bitmap photo = extras.getParcelable("data");
					if (photo != null) {
						if (imageView != null) {
							imageView.setImageBitmap(photo);
						}
						// Uploads even when no ImageView was set; the image is shown first, before
						// the network reply arrives.
						sendFace(photo);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/** 上传头像：PNG 的 Base64，服务器返回 {"face":"文件名"} */
	private void sendFace(Bitmap photo) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality argument, so 100 only fills the parameter.
		photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		// NO_WRAP keeps the Base64 text on one line with no newline characters.
		String face = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		final SharedPreferences sp = AppContext.getSharedPreferences(context);
		// user.id and user.pass are read at send time from the same file that user.face is written
		// to on success.
		ApiClient.sendFace(sp.getString("user.id", ""), sp.getString("user.pass", ""), face,
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						try {
							JSONObject object = JSON.parseObject(responseString);
							String name = object.getString("face");
							// Only a non-empty face name counts as success; a missing key,
							// unparsable JSON or an empty value all reach the failure toast below.
							if (name != null && !name.equals("")) {
								// user.face is replaced only here, so a failed upload keeps the
								// previous name even though the ImageView already shows the new
								// image.
								sp.edit().putString("user.face", name).commit();
								Toast.makeText(context, "头像上传成功", Toast.LENGTH_SHORT).show();
								return;
							}
						} catch (Exception e) {
						}
						Toast.makeText(context, "头像上传失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						// Failed requests end here and leave the stored preferences untouched.
						Toast.makeText(context, "头像上传失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
