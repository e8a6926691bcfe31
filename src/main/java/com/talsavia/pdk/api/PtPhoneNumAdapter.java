/*
 * Supplies an adapter view with twelve image cells, all showing one drawable looked up by resource
 * name once in the constructor.
 */
package com.talsavia.pdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class PtPhoneNumAdapter extends BaseAdapter{
	private int selectedPosition = -1;
	private Context context;
	private int drawableId;
	private int[] number = null;
	
	public PtPhoneNumAdapter(Context c){
		context= c;
		// getIdentifier returns 0 when no drawable has this name, and every cell then gets
		// resource id 0.
		drawableId = context.getResources().getIdentifier("pt_key_nub_5", "drawable", context.getPackageName());
		number = new int[]{drawableId,drawableId,
				drawableId,drawableId,
				drawableId,drawableId,
				drawableId,drawableId,
				drawableId,drawableId,
				drawableId,drawableId};
	}
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	
	@Override
	public int getCount() {
		return number.length;
	}

	@Override
	public Object getItem(int positon) {
		// Returns the boxed drawable id, the same for every position. An index outside 0..11
		// throws ArrayIndexOutOfBoundsException.
		return number[positon];
	}

	@Override
	public long getItemId(int positon) {
		return number[positon];
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		// Creates a new 152x100 pixel ImageView on every call and does not use the view argument.
		ImageView image = new ImageView(context);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(152,100);
		image.setLayoutParams(params);
		image.setImageResource(number[position]);
		return image;
	}

}
