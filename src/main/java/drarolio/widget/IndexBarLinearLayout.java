/*
 * Lays out a row of item views taken from a PicturesIndextAdaper, without using a ListView.
 * setIndexAdapter pushes a count and the current index into the adapter and then rebuilds the
 * children. Each child comes from getView with no recycled view and no parent, gets wrap-content
 * size, and uses its position as its view id.
 */
package drarolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import drarolio.adapter.PicturesIndextAdaper;

public class IndexBarLinearLayout extends LinearLayout{
	private ListAdapter adapter;
	public IndexBarLinearLayout(Context context) {
		super(context);
	}
	
	public IndexBarLinearLayout(Context context,AttributeSet attributeSet){
		super(context,attributeSet);
	}
	public ListAdapter getAdpater(){
		return adapter;
	}
	
	//绑定适配器
	public void setIndexAdapter(PicturesIndextAdaper adpater,int count,int index){
		adapter=adpater;
        adpater.setCount(count);
        adpater.setIndex(index);
        bindLinearLayout();
	}
	
	public void bindLinearLayout(){
		// Clears the old children first, so a repeated bind replaces the row instead of adding to
		// it. The adapter is null until setIndexAdapter has run.
		removeAllViews();
		int count=adapter.getCount();
		for(int i=0;i<count;i++){
			View v=adapter.getView(i, null, null);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                     LayoutParams.WRAP_CONTENT); 	
			v.setLayoutParams(params);
	        v.setId(i);
	        addView(v,i);
		}
	}
}
