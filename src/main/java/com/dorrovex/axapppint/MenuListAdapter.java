package com.dorrovex.axapppint;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The drawer menu. Titles and icons are read in parallel by position, and the Blog row (position
 * 5) also shows the unread count kept in BLOGS_COUNTER when it is above 0.
 */
public class MenuListAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context mContext;
	String mTitle[];
	int mIcon[];

	// The drawer has no subtitles, so subtitle is not shown.
	public MenuListAdapter(Context context, String[] title, String[] subtitle, int[] icon) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mTitle = title;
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
		View itemView = inflater.inflate(R.layout.drawer_list_item, parent, false);

		TextView txtTitle = (TextView) itemView.findViewById(R.id.title);
		ImageView imgIcon = (ImageView) itemView.findViewById(R.id.icon);
		txtTitle.setText(mTitle[position]);
		imgIcon.setImageResource(mIcon[position]);

		// Blog row: the unread count, read anew on every refresh.
		if (position == 5) {
			SharedPreferences prefs = mContext.getSharedPreferences("membership", Context.MODE_PRIVATE);
			long count = prefs.getLong(MainActivity.BLOGS_COUNTER, 0);
			if (count > 0) {
				TextView txtCounter = (TextView) itemView.findViewById(R.id.counter);
				txtCounter.setText(String.valueOf(count));
				txtCounter.setVisibility(View.VISIBLE);
			}
		}
		return itemView;
	}

	/**
	 * Redraws the rows, so the Blog row shows the stored count again.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

}
