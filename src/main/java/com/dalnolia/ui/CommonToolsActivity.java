/*
 * Presents a page of tool tiles and routes each tap to another screen. initView binds the title,
 * the back button and every tile, with this activity as their click listener. onClick finishes on
 * back and otherwise hands the view id to the static openTool. openTool starts either
 * SearchWSActivity with a type string or one of four dedicated screens. Tiles whose ids openTool
 * does not check do nothing when tapped.
 */
package com.dalnolia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.calculator.LawSuitActivity;
import com.dalnolia.calculator.PersonTax;
import com.dalnolia.commontools.FalvZixunListActivity;
import com.dalnolia.commontools.FindLayerListActivity;
import com.dalnolia.ui.base.BaseActivity;

/**
 * 常用工具页面
 * 
 */
public class CommonToolsActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "CommonToolsActivity";
	/**
	 * Tiles bound by id in initView; each shares this activity as click listener, but only the ids
	 * checked in openTool lead to a screen.
	 */
	private TextView title, back, tv_fygg, tv_zxxx, tv_cpws, tv_ssjl, tv_flzx,
			tv_lscx, tv_ajjd, tv_sszn, tv_wsmb, tv_fgdq, tv_zdal, tv_jdal,
			tv_gsjs, tv_ssfjs, tv_wsla, tv_zxcx, tv_sfks, tv_flrc, tv_sfpm,
			tv_fwtj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commontools);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("常用工具");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		tv_fygg = (TextView) findViewById(R.id.tv_fygg);
		tv_fygg.setOnClickListener(this);
		tv_zxxx = (TextView) findViewById(R.id.tv_zxxx);
		tv_zxxx.setOnClickListener(this);
		tv_cpws = (TextView) findViewById(R.id.tv_cpws);
		tv_cpws.setOnClickListener(this);
		tv_ssjl = (TextView) findViewById(R.id.tv_ssjl);
		tv_ssjl.setOnClickListener(this);
		tv_flzx = (TextView) findViewById(R.id.tv_flzx);
		tv_flzx.setOnClickListener(this);
		tv_lscx = (TextView) findViewById(R.id.tv_lscx);
		tv_lscx.setOnClickListener(this);
		tv_ajjd = (TextView) findViewById(R.id.tv_ajjd);
		tv_ajjd.setOnClickListener(this);
		tv_sszn = (TextView) findViewById(R.id.tv_sszn);
		tv_sszn.setOnClickListener(this);
		tv_wsmb = (TextView) findViewById(R.id.tv_wsmb);
		tv_wsmb.setOnClickListener(this);
		tv_fgdq = (TextView) findViewById(R.id.tv_fgdq);
		tv_fgdq.setOnClickListener(this);
		tv_zdal = (TextView) findViewById(R.id.tv_zdal);
		tv_zdal.setOnClickListener(this);
		tv_jdal = (TextView) findViewById(R.id.tv_jdal);
		tv_jdal.setOnClickListener(this);
		tv_gsjs = (TextView) findViewById(R.id.tv_gsjs);
		tv_gsjs.setOnClickListener(this);
		tv_ssfjs = (TextView) findViewById(R.id.tv_ssfjs);
		tv_ssfjs.setOnClickListener(this);
		tv_wsla = (TextView) findViewById(R.id.tv_wsla);
		tv_wsla.setOnClickListener(this);
		tv_zxcx = (TextView) findViewById(R.id.tv_zxcx);
		tv_zxcx.setOnClickListener(this);
		tv_sfks = (TextView) findViewById(R.id.tv_sfks);
		tv_sfks.setOnClickListener(this);
		tv_flrc = (TextView) findViewById(R.id.tv_flrc);
		tv_flrc.setOnClickListener(this);
		tv_sfpm = (TextView) findViewById(R.id.tv_sfpm);
		tv_sfpm.setOnClickListener(this);
		tv_fwtj = (TextView) findViewById(R.id.tv_fwtj);
		tv_fwtj.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatching by view id rather than by field lets openTool work from a static context
		// that holds only the id.
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else {
			openTool(this, id);
		}
	}

	/**
	 * Opens the screen of a tile. The tools tab (view.CommonToolsFragment) opens its tiles through
	 * here too.
	 */
	public static void openTool(Context context, int id) {
		// Five tiles open the same search screen and differ only in the type string passed; the
		// other four matched ids start their own activity, and unmatched ids fall through with no
		// effect.
		if (id == R.id.tv_fygg) {
			// Court announcements and enforcement information are searched there too.
			go2SearchWSActivity(context, "1");
		} else if (id == R.id.tv_zxxx) {
			go2SearchWSActivity(context, "2");
		} else if (id == R.id.tv_cpws) {
			go2SearchWSActivity(context, "3");
		} else if (id == R.id.tv_fgdq) {
			go2SearchWSActivity(context, "9");
		} else if (id == R.id.tv_wsmb) {
			go2SearchWSActivity(context, "10");
		} else if (id == R.id.tv_flzx) {
			// Started from the given context, so a caller outside this activity opens the same
			// screens.
			context.startActivity(new Intent(context, FalvZixunListActivity.class));
		} else if (id == R.id.tv_gsjs) {
			context.startActivity(new Intent(context, PersonTax.class));
		} else if (id == R.id.tv_ssfjs) {
			context.startActivity(new Intent(context, LawSuitActivity.class));
		} else if (id == R.id.tv_lscx) {
			context.startActivity(new Intent(context, FindLayerListActivity.class));
		}
	}

	/**
	 * Passes the type string as the intent extra "type" so that one search screen serves several
	 * tiles.
	 */
	private static void go2SearchWSActivity(Context context, String type) {
		Intent intent = new Intent(context, SearchWSActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}
	
	/**
	 * Tag this page reports to BaseActivity, the same constant it uses for logging.
	 */
	@Override
	protected String getPageTag() {
		return TAG;
	}

}
