/*
 * Shows the lawyer's place and coordinates, the user's coordinates and the distance between them
 * as text. All four coordinates come from intent extras, and the place name is extracted from the
 * address extra by BookDatailActivity.place.
 */
package com.dalnolia.commontools;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalnolia.R;
import com.dalnolia.utils.CommonUtil;

/**
 * 律师位置：律师所在地的名称和坐标、我的坐标和两地距离（以文字代替地图）。
 * lat1/lon1 为我的位置，lat2/lon2 为律师的位置，address 为律师的 "纬度-经度_地址"。
 */
public class MapLocationActivity extends LawerPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(R.layout.activity_map_location, "律师位置");

		// Missing extras read as 0, so the page still renders and the distance is computed from
		// 0,0.
		double lat1 = getIntent().getDoubleExtra("lat1", 0);
		double lon1 = getIntent().getDoubleExtra("lon1", 0);
		double lat2 = getIntent().getDoubleExtra("lat2", 0);
		double lon2 = getIntent().getDoubleExtra("lon2", 0);
		// When place is empty or null, a generic label is shown instead.
		String place = BookDatailActivity.place(getIntent().getStringExtra("address"));

		((TextView) findViewById(R.id.map_place)).setText(TextUtils.isEmpty(place) ? "律师所在地" : place);
		((TextView) findViewById(R.id.map_lawer)).setText("律师位置：纬度 " + lat2 + "，经度 " + lon2);
		((TextView) findViewById(R.id.map_me)).setText("我的位置：纬度 " + lat1 + "，经度 " + lon1);
		((TextView) findViewById(R.id.map_distance)).setText("相距 "
				+ CommonUtil.GetShortDistance(lat2, lon2, lat1, lon1) + "km");
	}

}
