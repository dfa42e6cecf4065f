/*
 * First guide page: it inflates the lead1 layout and, on its first resume only, starts its text
 * and phone image animations.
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

public class LeadFragment1 extends Fragment{

	private View rootView;
	private ImageView phoneView;
	private ImageView textView;
	/**
	 * Cleared after the first onResume, so later resumes of this instance do not replay the
	 * animations; a new instance starts true again.
	 */
	private boolean isFirstIn = true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.lead1, container,false);
		phoneView = (ImageView) rootView.findViewById(R.id.lead1_phone);
		textView = (ImageView) rootView.findViewById(R.id.lead1_text);
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(isFirstIn){
			doTextAnimation();
			doPhoneAnimation();
			isFirstIn = false;
		}
	}
	
	/**
	 * Both animation methods use views found in onCreateView, so they must run after it.
	 */
	public void doTextAnimation(){
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.lead1_text);
		textView.startAnimation(anim);
	}
	
	public void doPhoneAnimation(){
		
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.lead1_phone);
		phoneView.startAnimation(anim);
	}
	
	
	
}
