/*
 * Fragment that builds a SampleAdapter of twenty identical items titled "Sample List" with the
 * system search icon once its activity is created. onCreateView inflates dialog_gif_header.
 * MobclickAgent page start and end are reported on resume and pause.
 */
package com.dalvenor.news.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvenor.news.R;
import com.umeng.analytics.MobclickAgent;

public class SampleListFragment extends Fragment {
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SampleAdapter adapter = new SampleAdapter(this, getActivity());
		// Adds twenty items, indexes 0 to 19, all with the same text and icon.
		for (int h = 0; h < 20; h++) {
			adapter.add(new SampleItem(this, "Sample List",
					android.R.drawable.ic_menu_search));
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root params are not resolved against any
		// container.
		View v = inflater.inflate(R.layout.dialog_gif_header, null);
		return v;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SampleListFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SampleListFragment");
	}

}
