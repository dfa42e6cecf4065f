/*
 * Fetches one debtor's execution record by the id passed in the intent and fills a scrolling
 * detail view from it. The loading, failure and content panels are switched by setFailed and
 * setSuccess. The request handler parses a JSON reply: ret 0 hands the first content entry to
 * setResult. Any other ret, a request failure or a parsing error shows the failure panel, and
 * tapping that panel sends the request again.
 */
package com.dalnolia.commontools;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolia.R;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.model.ZxxxEntity;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JsonPaser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhixingInfoDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView topBackView, topTitleView;
	private ScrollView scrollView;
	private LinearLayout loadingLinear, nodataLinear, failedLinear;
	private TextView zhixingNameView, zhengjianCodeView, chargeNameView,
			zhixingCourtView, provinceView, yijuCodeView, lianTimeView,
			anhaoView, yijudanweiView, yiwuView, lvxingConditionView,
			jutiConditionView, publishTimeView;
	/**
	 * Overwritten in initViews by the "debetorid" extra. If that extra is missing, the URL is
	 * built with "null" appended.
	 */
	private String debetorid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhixinginfo_detail);
		initViews();
		getData();
	}

	private void initViews() {
		debetorid = getIntent().getStringExtra("debetorid");
		topTitleView = (TextView) findViewById(R.id.title);
		topBackView = (TextView) findViewById(R.id.back);
		topTitleView.setText("查询结果");
		topBackView.setOnClickListener(this);
		loadingLinear = (LinearLayout) findViewById(R.id.view_loading);
		nodataLinear = (LinearLayout) findViewById(R.id.view_load_nodata);
		failedLinear = (LinearLayout) findViewById(R.id.view_load_fail);
		failedLinear.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.zhixing_detail_scroll);
		zhixingNameView = (TextView) findViewById(R.id.zhixinginfo_detail_zhixingname);
		zhengjianCodeView = (TextView) findViewById(R.id.zhixinginfo_detail_zhengjiancode);
		chargeNameView = (TextView) findViewById(R.id.zhixinginfo_detail_chargename);
		zhixingCourtView = (TextView) findViewById(R.id.zhixinginfo_detail_zhixingcourt);
		provinceView = (TextView) findViewById(R.id.zhixinginfo_detail_province);
		yijuCodeView = (TextView) findViewById(R.id.zhixinginfo_detail_zhixingyijucode);
		lianTimeView = (TextView) findViewById(R.id.zhixinginfo_detail_liantime);
		anhaoView = (TextView) findViewById(R.id.zhixinginfo_detail_anhao);
		yijudanweiView = (TextView) findViewById(R.id.zhixinginfo_detail_yijudanwei);
		yiwuView = (TextView) findViewById(R.id.zhixinginfo_detail_yiwu);
		lvxingConditionView = (TextView) findViewById(R.id.zhixinginfo_detail_lvxingcondition);
		jutiConditionView = (TextView) findViewById(R.id.zhixinginfo_detail_juticondition);
		publishTimeView = (TextView) findViewById(R.id.zhixinginfo_detail_publishtime);
	}

	private void getData() {
		// The debtor id is joined onto the detail endpoint before GetURL is applied.
		String url = ApiConfig.GetURL(ApiConfig.URL_ZHIXINGINFO_DETAIL+debetorid);
		Log.e("tracer", url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// The content panel is shown before parsing starts. Any error that follows
					// switches back to the failure panel.
					setSuccess();
					// The reply is decoded as GB2312 before JSON parsing, and a "ret" of 0 means
					// success.
					String result = new String(responseBody, "GB2312");
					JSONObject resultObj = new JSONObject(result);
					int ret = resultObj.getInt("ret");
					String msg = resultObj.getString("msg");
					if (ret == 0)
						setResult(resultObj);
					else {
						setFailed();
						Toast.makeText(ZhixingInfoDetailActivity.this, msg,
								1000).show();
					}
				} catch (Exception e) {
					// This catch also covers exceptions from setResult that are not JSONException,
					// such as a null card number, so they too end on the failure panel.
					e.printStackTrace();
					setFailed();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable e) {
				setFailed();
				Toast.makeText(ZhixingInfoDetailActivity.this, "获取执行信息失败",
						1000).show();
			}
		});
	}

	@Override
	protected String getPageTag() {
		return "ZhixingInfoDetailActivity";
	}

	/**
	 * setFailed and setSuccess each leave exactly one of the failure panel and the scroll view
	 * visible. They always hide loading and no-data.
	 */
	private void setFailed() {
		loadingLinear.setVisibility(View.GONE);
		nodataLinear.setVisibility(View.GONE);
		failedLinear.setVisibility(View.VISIBLE);
		scrollView.setVisibility(View.GONE);
	}

	private void setSuccess() {
		loadingLinear.setVisibility(View.GONE);
		nodataLinear.setVisibility(View.GONE);
		failedLinear.setVisibility(View.GONE);
		scrollView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.view_load_fail:
			// Retrying does not show the loading panel again, so the failure panel stays until the
			// new reply arrives.
			getData();
			break;
		default:
			break;
		}
	}

	private void setResult(JSONObject result) {
		try {
			JSONArray arr = result.getJSONArray("content");
			// Only the first record is shown. An empty "content" array throws JSONException here
			// and leads to the failure panel.
			JSONObject object = (JSONObject) arr.get(0);
			ZxxxEntity ze = JsonPaser.getObjectDatas(ZxxxEntity.class,
					object.toString());
			zhixingNameView.setText(ze.getIName());
			// Numbers longer than 13 characters have indexes 10 to 13 masked, so
			// "ABCDEFGHIJKLMNOPQR" becomes "ABCDEFGHIJ****OPQR". Shorter numbers are shown as they
			// are.
			if (ze.getCardNum().length() > 13) {
				StringBuilder sb = new StringBuilder(ze.getCardNum());
				sb.replace(10, 14, "****");
				zhengjianCodeView.setText(sb.toString());
			} else {
				zhengjianCodeView.setText(ze.getCardNum());
			}
			chargeNameView.setText(ze.getBuesinessentity());
			zhixingCourtView.setText(ze.getCourtName());
			provinceView.setText(ze.getAreaName());
			yijuCodeView.setText(ze.getGistCID());
			lianTimeView.setText(ze.getRegDate());
			anhaoView.setText(ze.getCaseCode());
			yijudanweiView.setText(ze.getGistUnit());
			yiwuView.setText(ze.getDuty());
			lvxingConditionView.setText(ze.getPerformance());
			jutiConditionView.setText(ze.getDisreputTypeName());
			publishTimeView.setText(ze.getPublicDate());
		} catch (JSONException e) {
			e.printStackTrace();
			setFailed();
		}
	}
}
