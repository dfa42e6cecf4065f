/*
 * Inflates the tools screen layout as a tab. It hides the back button and routes every tile tap to
 * CommonToolsActivity.openTool, except the legal consultation tile when a host listener is set.
 */
package com.dalnolia.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.ui.CommonToolsActivity;
import com.dalnolia.ui.base.BaseFragment;

/**
 * 常用工具 tab of the main screen: the tiles of CommonToolsActivity, opened the same way. The
 * legal consultation tile is handed to the host through OnFuwuClicked.
 */
public class CommonToolsFragment extends BaseFragment implements
		View.OnClickListener {

	private static final String TAG = "CommonToolsFragment";

	/**
	 * Every id must exist in activity_commontools, or findViewById returns null and setting its
	 * listener throws.
	 */
	private static final int[] TOOL_IDS = { R.id.tv_fygg, R.id.tv_zxxx,
			R.id.tv_cpws, R.id.tv_ssjl, R.id.tv_flzx, R.id.tv_lscx,
			R.id.tv_ajjd, R.id.tv_sszn, R.id.tv_wsmb, R.id.tv_fgdq,
			R.id.tv_zdal, R.id.tv_jdal, R.id.tv_gsjs, R.id.tv_ssfjs,
			R.id.tv_wsla, R.id.tv_zxcx, R.id.tv_sfks, R.id.tv_flrc,
			R.id.tv_sfpm, R.id.tv_fwtj };

	private OnFuwuClicked onFuwuClicked;

	public interface OnFuwuClicked {
		void onFalvzixunClicked();
	}

	public void setOnFuwuClickedListener(OnFuwuClicked listener) {
		this.onFuwuClicked = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passes false for attachToRoot, because the fragment manager attaches the returned view
		// itself.
		View v = inflater.inflate(R.layout.activity_commontools, container,
				false);
		((TextView) v.findViewById(R.id.title)).setText("常用工具");
		// A tab page has nothing to go back to.
		v.findViewById(R.id.back).setVisibility(View.GONE);
		for (int id : TOOL_IDS) {
			v.findViewById(id).setOnClickListener(this);
		}
		return v;
	}

	@Override
	public void onClick(View v) {
		// Without a listener, the consultation tile falls through and opens like any other tool.
		if (v.getId() == R.id.tv_flzx && onFuwuClicked != null) {
			onFuwuClicked.onFalvzixunClicked();
		} else {
			CommonToolsActivity.openTool(getActivity(), v.getId());
		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}

}
