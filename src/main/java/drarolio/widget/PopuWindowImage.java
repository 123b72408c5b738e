/*
 * Shows one remote image in a full-screen popup that closes when the image is tapped. The
 * constructor inflates the layout and builds the PopupWindow once, so one instance can be shown
 * many times. showAsCenter centers the popup over the parent's window and allows closing by an
 * outside touch. It then has Picasso load the given file name, appended to a fixed image base
 * path, into the ImageView.
 */
package drarolio.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.squareup.picasso.Picasso;

import drarolio.ui.R;

public class PopuWindowImage {

	private Context context;
	private PopupWindow p;
	private ImageView iv;

	public PopuWindowImage(Context context) {

		this.context = context;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popu_image,
				null);

		iv = (ImageView) view.findViewById(R.id.popu_imageView);
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// p is assigned after this listener is created, so the null check covers a tap
				// that arrives before construction finishes.
				if(p!=null){
					p.dismiss();
				}
			}
		});
		p = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		p.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}


	public void showAsCenter(View parent,String url) {

		p.showAtLocation(parent, Gravity.CENTER, 0, 0);
		p.setFocusable(true);
		p.setOutsideTouchable(true);
		// update() applies the focus and outside-touch settings made after the popup was shown.
		p.update();

		setViewData(url);
	}
	
	
	private void setViewData(String url) {

		Picasso.with(context).load("http://www.appserver.example/images/greens/" + url).into(iv);
	}
}
