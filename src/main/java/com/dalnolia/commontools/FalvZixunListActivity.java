/*
 * Hosts the legal-consultation list. It inflates a frame layout and places a FalvZixunListFragment
 * in it, passing on the question category from the launching Intent.
 */
package com.dalnolia.commontools;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.dalnolia.R;

public class FalvZixunListActivity extends FragmentActivity {

	private FalvZixunListFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.falvzixun_list_main);

		// 加载 fragment
		fragment = new FalvZixunListFragment();

		// 往 fragment 传递参数
		Bundle bundle = new Bundle();
		// A missing CategoryID extra becomes 0. The fragment reads it from its arguments, which
		// are set before the transaction commits.
		int CategoryID = this.getIntent().getIntExtra("CategoryID", 0); // 问题类型
		
		bundle.putInt("CategoryID", CategoryID);
		fragment.setArguments(bundle);
		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		trans.replace(R.id.falvzixun_frame, fragment);
		trans.commit();
	}
}
