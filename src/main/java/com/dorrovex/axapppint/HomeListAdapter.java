/*
 * Feeds the home list from three parallel arrays indexed by position, with the count taken from
 * the titles array. Row 0 becomes a banner image scaled to the screen width, and row 1 a fixed
 * two-line message. Rows from 2 on are inflated items showing a title, subtitle and icon.
 * convertView is never reused, so each getView call builds a new view.
 */
package com.dorrovex.axapppint;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class HomeListAdapter extends BaseAdapter {
	
	LayoutInflater inflater;	
	String mTitle[];
	String mSubTitle[];
	int mIcon[];
	
	/**
	 * The arrays are kept as passed, and the subtitle and icon arrays must be at least as long as
	 * the titles, since getCount uses the titles' length.
	 */
	public HomeListAdapter(LayoutInflater layoutInflater, String[] title, String[] subtitle, int icon[]){
		inflater = layoutInflater;
		mTitle = title;
		mSubTitle = subtitle;
		mIcon = icon;
	}
	@Override
	public int getCount() {
		return mTitle.length;
	}

	@Override
	public Object getItem(int position) {
		return mTitle[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The banner keeps its aspect ratio at full screen width. A drawable 480 wide and 200 high
		// on a 1080-pixel screen gives a ratio of 2.25 and a 1080 by 450 bitmap. The cast requires
		// homebanner to be a bitmap resource.
		if (position == 0) {
			Drawable mgDrawable = inflater.getContext().getResources().getDrawable(R.drawable.homebanner);
			float drawableWidth = mgDrawable.getMinimumWidth();
			float drawableHeight = mgDrawable.getMinimumHeight();
			
			DisplayMetrics display = inflater.getContext().getResources().getDisplayMetrics();
			int width = display.widthPixels;
			float ratioMultiplier = width/drawableWidth;
			int newBmapHeight = (int)(drawableHeight*ratioMultiplier);  
			
			Bitmap bitmap = ((BitmapDrawable)mgDrawable).getBitmap();
			Resources resources = inflater.getContext().getResources();
			bitmap = Bitmap.createScaledBitmap(bitmap, width, newBmapHeight, true);
			Drawable d = new BitmapDrawable(resources, bitmap);
			Context context = inflater.getContext();
			ImageView banner = new ImageView(context);
			banner.setBackgroundDrawable(d);
			return banner;
		}
		
		// The message is capped at two lines, with padding and the colour resources applied.
		if (position == 1) {
			Context context = inflater.getContext();
			TextView message = new TextView(context);
			message.setText(R.string.h_message);
			message.setMaxLines(2);
			message.setTextColor(inflater.getContext().getResources().getColor(R.color.axablue));
			message.setBackgroundColor(inflater.getContext().getResources().getColor(R.color.white));
			message.setPadding(5, 5, 0, 10);
			return message;

		}
		
	    View itemView = inflater.inflate(R.layout.home_list_item, parent, false);
	    // Only row 2, the first real entry, gets the top-cell background; every later row gets the
	    // regular one.
	    if (position == 2) {
	    	itemView.setBackgroundResource(R.drawable.celltopbgbehaviour);
	    } else {
	    	itemView.setBackgroundResource(R.drawable.cellbgbehaviour);
	    }
		
	    // Locate the TextViews in home_list_item.xml
	    TextView txtTitle = (TextView) itemView.findViewById(R.id.h_title);
	    TextView txtSubTitle = (TextView) itemView.findViewById(R.id.h_subtitle);
	    // Locate the ImageView in home_list_item.xml
	    ImageView imgIcon = (ImageView) itemView.findViewById(R.id.h_icon);
	 
	    // Capture position and set results to the TextViews
	    txtTitle.setText(mTitle[position]);
	    txtSubTitle.setText(mSubTitle[position]);
	    // Capture position and set results to the ImageView
	    imgIcon.setImageResource(mIcon[position]);
	 
		
		return itemView;
	}

}
