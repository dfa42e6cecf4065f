/*
 * Last guide page: it inflates the leadlast layout and offers methods that animate its text and
 * image. Its enter button ends the guide and opens MainActivity.
 */
package com.dalnolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dalnolia.R;
import com.dalnolia.utils.SharedPreferencesHelper;

public class LeadFragment3 extends Fragment {

	private View rootView;
	private ImageView leadEnterView;
	private ImageView leadImageView;
	private ImageView leadTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.leadlast, container, false);
		leadEnterView = (ImageView) rootView.findViewById(R.id.lead_enter);
		leadTextView = (ImageView) rootView.findViewById(R.id.lead3_text);
		leadImageView = (ImageView) rootView.findViewById(R.id.lead3_image);
		leadEnterView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The "isFirstIn" flag is stored as false before goHome, so it is saved even
				// though the host activity finishes right after.
				SharedPreferencesHelper.getInstance(getActivity()).putBooleanValue("isFirstIn", false);
				goHome();
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Like startImageAnim, this relies on views bound in onCreateView and is started by a caller,
	 * not by onResume.
	 */
	public void startTextAnim() {
		Animation anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.lead3_text);
		leadTextView.startAnimation(anim);
	}

	public void startImageAnim() {
		Animation anim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.lead3_image);
		leadImageView.startAnimation(anim);
	}

	private void goHome() {
		Intent intent = new Intent(getActivity(), MainActivity.class);
		startActivity(intent);
		// Finishing the host activity removes the guide from the back stack, so pressing Back in
		// MainActivity does not return here.
		getActivity().finish();
	}
}
