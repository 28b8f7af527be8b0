/*
 * Builds each drawer row from the title and icon arrays held by the parent adapter. It inflates a
 * fresh drawer_list_item on every call rather than reusing convertView. Only row 5 reads the
 * membership preferences, so a count that other code stores shows up once refresh() redraws the
 * list.
 */
package com.dorrovex.axapppint;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The drawer menu. It counts and reads its rows as HomeListAdapter does, but every row is a plain
 * item, and the Blog row (position 5) also shows the unread count kept in BLOGS_COUNTER when it is
 * above 0. The drawer has no subtitles.
 */
public class MenuListAdapter extends HomeListAdapter {

	public MenuListAdapter(Context context, String[] title, String[] subtitle, int[] icon) {
		super(LayoutInflater.from(context), title, subtitle, icon);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Because the view is always new, the counter keeps its layout default whenever the count
		// is 0. This method only ever makes the counter visible and never hides it.
		View itemView = inflater.inflate(R.layout.drawer_list_item, parent, false);

		TextView txtTitle = (TextView) itemView.findViewById(R.id.title);
		ImageView imgIcon = (ImageView) itemView.findViewById(R.id.icon);
		txtTitle.setText(mTitle[position]);
		imgIcon.setImageResource(mIcon[position]);

		// Blog row: the unread count, read anew on every refresh.
		if (position == 5) {
			SharedPreferences prefs = inflater.getContext().getSharedPreferences("membership", Context.MODE_PRIVATE);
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
