/*
 * Collects a consultation form and hands it to ZaixianzixunPayActivity. Type and area are picked
 * from dialogs built from FalvZixunListFragment's static arrays. The chosen positions are kept in
 * typeIndex and areaIndex, and next() maps them to forumIDs and groupIds. next() checks title,
 * content, type, area and then the fee, and stops with a toast at the first failure. The static
 * instance lets another screen reach this activity while it is alive. InputToolBar holds the two
 * optional pictures and receives this activity's results.
 */
package com.dalnolia.commontools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.assistant.AppManager;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.ui.base.InputToolBar;
import com.dalnolia.utils.ToastUtil;

/**
 * 在线咨询：填写标题、内容、咨询类型、所在地区、悬赏金额，可附两张图片，
 * 然后到付款页（ZaixianzixunPayActivity）提交。付款页发布成功后通过 instance 关闭本页。
 */
public class ZaixianzixunActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ZaixianzixunActivity";
	/** 咨询类型只取法律问题的分类，不含"律师协作"和"网友交流" */
	private static final int TYPE_COUNT = 12;

	/**
	 * Set in onCreate and cleared in onDestroy only while it still refers to this activity, so a
	 * newer instance is not cleared when an older one is destroyed.
	 */
	public static ZaixianzixunActivity instance = null;

	private TextView back, title, typeView, areaView;
	private EditText titleView, contentView, feeView;
	private Button nextView;
	private InputToolBar mToolBar = null;

	/**
	 * -1 means nothing is chosen yet; next() will not continue while either index is still -1.
	 */
	private int typeIndex = -1;
	/**
	 * Indexes newareasAsk and groupIds directly, so once chosen it is at least 1; entry 0 is never
	 * offered.
	 */
	private int areaIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zaixianzixun);
		AppManager.getAppManager().addActivity(this);
		instance = this;

		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		back.setOnClickListener(this);
		title.setText("在线咨询");
		titleView = (EditText) findViewById(R.id.zx_title);
		contentView = (EditText) findViewById(R.id.zx_content);
		typeView = (TextView) findViewById(R.id.zx_type);
		areaView = (TextView) findViewById(R.id.zx_area);
		feeView = (EditText) findViewById(R.id.zx_fee);
		nextView = (Button) findViewById(R.id.zx_next);
		typeView.setOnClickListener(this);
		areaView.setOnClickListener(this);
		nextView.setOnClickListener(this);
		mToolBar = new InputToolBar(this, findViewById(R.id.image_holder), 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.zx_type:
			// Only the first TYPE_COUNT entries are offered. Because the copy starts at 0, the
			// dialog's position equals the index into askTypes and forumIDs.
			String[] types = new String[TYPE_COUNT];
			System.arraycopy(FalvZixunListFragment.askTypes, 0, types, 0, TYPE_COUNT);
			new AlertDialog.Builder(this).setTitle("选择咨询类型")
					.setItems(types, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							typeIndex = which;
							typeView.setText(FalvZixunListFragment.askTypes[which]);
							dialog.dismiss();
						}
					}).show();
			break;
		case R.id.zx_area:
			// "全国" (index 0) is not a place to ask from
			String[] areas = new String[FalvZixunListFragment.newareasAsk.length - 1];
			System.arraycopy(FalvZixunListFragment.newareasAsk, 1, areas, 0, areas.length);
			new AlertDialog.Builder(this).setTitle("选择区域")
					.setItems(areas, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Dialog positions are one less than newareasAsk indexes: picking the
							// first entry gives which 0 and areaIndex 1.
							areaIndex = which + 1;
							areaView.setText(FalvZixunListFragment.newareasAsk[areaIndex]);
							dialog.dismiss();
						}
					}).show();
			break;
		case R.id.zx_next:
			next();
			break;
		default:
			break;
		}
	}

	private void next() {
		// All three inputs are trimmed, so whitespace-only title or content counts as empty.
		String mTitle = titleView.getText().toString().trim();
		String mContent = contentView.getText().toString().trim();
		String fee = feeView.getText().toString().trim();
		// An empty fee becomes "0", which makes the reward optional.
		if (TextUtils.isEmpty(fee)) {
			fee = "0";
		}
		if (TextUtils.isEmpty(mTitle)) {
			ToastUtil.showShortToast(this, "请输入咨询标题");
			return;
		}
		if (TextUtils.isEmpty(mContent)) {
			ToastUtil.showShortToast(this, "请输入咨询内容");
			return;
		}
		if (typeIndex < 0) {
			ToastUtil.showShortToast(this, "请选择咨询类型");
			return;
		}
		if (areaIndex < 0) {
			ToastUtil.showShortToast(this, "请选择所在地区");
			return;
		}
		// Parsing normalises the text: "007" is sent as "7". Decimals such as "12.5", and values
		// outside the int range, throw NumberFormatException and are refused with a toast.
		try {
			fee = "" + Integer.parseInt(fee);
		} catch (NumberFormatException e) {
			ToastUtil.showShortToast(this, "悬赏金额请填写整数");
			return;
		}
		// The same area id is sent both as ForumGroupID and as provinceId.
		int areaId = FalvZixunListFragment.groupIds[areaIndex];
		Intent intent = new Intent(this, ZaixianzixunPayActivity.class);
		intent.putExtra("Title", mTitle);
		intent.putExtra("Content", mContent);
		intent.putExtra("ForumID", "" + FalvZixunListFragment.forumIDs[typeIndex]);
		// The reward amount travels under the IsOriginal key.
		intent.putExtra("IsOriginal", fee);
		intent.putExtra("ForumGroupID", "" + areaId);
		intent.putExtra("provinceId", "" + areaId);
		intent.putExtra("bitmap1", mToolBar.getPhotoBitmap());
		intent.putExtra("bitmap2", mToolBar.getPhoto2Bitmap());
		// The pay screen closes this one after publishing; the list that asked for it reloads.
		setResult(RESULT_OK);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the tool bar whatever its request code, so picture picks
		// started by the tool bar come back to it.
		mToolBar.getBitmapFile(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		// Removes this activity from AppManager, matching the add in onCreate.
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}
}
