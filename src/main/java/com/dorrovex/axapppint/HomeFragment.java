/*
 * Builds the home list: two empty leading rows, which HomeListAdapter draws as a banner and a
 * message, then four entries with titles, descriptions and icons. Taps on the entries are mapped
 * to menu positions and passed to MainActivity.selectItem. prepareListener must have been called
 * before any tap, since mainActivity starts out null.
 */
package com.dorrovex.axapppint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;

public class HomeFragment extends SherlockFragment {

	ListView list;
	MainActivity mainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.home, container, false);
		
		// The first two slots are empty because the adapter draws rows 0 and 1 itself. Titles,
		// subtitles and icons are all indexed by position, so the three arrays must keep the same
		// length.
		String[] title = { "",
						"", 
						getResources().getString(R.string.h_item_1_title), 
						getResources().getString(R.string.h_item_2_title), 
						getResources().getString(R.string.h_item_3_title), 
						getResources().getString(R.string.h_item_4_title)
						};
		String[] subtitle = { "", "", 
				getResources().getString(R.string.h_item_1_describtion), 
				getResources().getString(R.string.h_item_2_describtion), 
				getResources().getString(R.string.h_item_3_describtion), 
				getResources().getString(R.string.h_item_4_describtion)
				};
		
		ListView list = (ListView) rootView.findViewById(R.id.home_list);
		

		HomeListAdapter adapter = new HomeListAdapter(inflater, title, subtitle, 
			    new int[]{ 
				0,
		    	0,
		    	R.drawable.h_customer,
		    	R.drawable.h_prov,
		    	R.drawable.h_hub,
		    	R.drawable.h_twitter
				});
		
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
				// Rows 0 and 1 ignore taps. List rows 2, 3, 4 and 5 map to menu items 1, 2, 5 and
				// 6, so tapping the last entry (row 5) selects item 6.
				if (position >= 2) {
					if (position == 2) {
						position = 1;
					} else if (position == 3) {
						position = 2;
					} else if (position == 4) {
						position = 5;
					} else if (position == 5) {
						position = 6;
					} 
					mainActivity.selectItem(position);
				}
			}
		});
		
		return rootView;
	}
	
	/**
	 * Must run before the user taps an entry, or the click listener has no activity to call.
	 */
	public void prepareListener(MainActivity ma) {
		mainActivity = ma;
	}
}
