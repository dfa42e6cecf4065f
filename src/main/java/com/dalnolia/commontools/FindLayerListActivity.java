/*
 * Hosts a single FindLayerListFragment: it inflates the find_layer_main layout and, in one
 * committed transaction, replaces whatever sits in the findlayer_frame container with a newly
 * created fragment.
 */
package com.dalnolia.commontools;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.dalnolia.R;

public class FindLayerListActivity extends FragmentActivity {

	FindLayerListFragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.find_layer_main);
		
		 fragment = new FindLayerListFragment();
	     FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
	     trans.replace(R.id.findlayer_frame, fragment);
	     trans.commit();
	}

}
