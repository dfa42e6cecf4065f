/*
 * Second guide page: it inflates the lead2 layout, which holds four text images and a phone image.
 * Their animations start only through the two public methods, not through the fragment's own
 * lifecycle.
 */
package com.dalnolia.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dalnolia.R;

public class LeadFragment2 extends Fragment {

	private View rootView;
	private ImageView imageView1;
	private ImageView imageView2;
	private ImageView imageView3;
	private ImageView imageView4;
	private ImageView leadPhone2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.lead2, container, false);
		imageView1 = (ImageView) rootView.findViewById(R.id.lead2_text1);
		imageView2 = (ImageView) rootView.findViewById(R.id.lead2_text2);
		imageView3 = (ImageView) rootView.findViewById(R.id.lead2_text3);
		imageView4 = (ImageView) rootView.findViewById(R.id.lead2_text4);
		leadPhone2 = (ImageView) rootView.findViewById(R.id.lead2_phone);
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Each of the four text images gets its own animation resource, and all four start in the same
	 * call. The views come from onCreateView, so a caller must invoke this after the view exists.
	 */
	public void startLeadTextAnim(){
		
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.lead2_text1);
		imageView1.startAnimation(anim);
		
		Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.lead2_text2);
		imageView2.startAnimation(anim2);
		
		Animation anim3 = AnimationUtils.loadAnimation(getActivity(), R.anim.lead2_text3);
		imageView3.startAnimation(anim3);
		
		Animation anim4 = AnimationUtils.loadAnimation(getActivity(), R.anim.lead2_text4);
		imageView4.startAnimation(anim4);
	}
	
	/**
	 * Kept separate from the text animation so the caller can start the phone image at its own
	 * moment.
	 */
	public void startLeadPhoneAnim(){
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.lead2_phone);
		leadPhone2.startAnimation(anim);
	}
}
