/*
 * Runs a search for the entered keyword and lists the results, choosing the title, hint, URL,
 * adapter, result parser and click target by type. onClick starts getData, which fetches the
 * results with AsyncHttpClient, decodes the body as GB2312 JSON and refills the one of three lists
 * that belongs to type. The adapter chosen in initView already holds those lists, so the lists are
 * cleared and refilled in place and the adapter is notified. setSuccess, setNoData and setFailed
 * each leave exactly one of the list, loading, no-data and fail views visible.
 */
package com.dalnolia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolia.R;
import com.dalnolia.adapter.SearchSsjlResultAdapter;
import com.dalnolia.adapter.SearchWSResultAdapter;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.commontools.AnnouncementDetailActivity;
import com.dalnolia.commontools.ZhixingInfoDetailActivity;
import com.dalnolia.model.ZxxxEntity;
import com.dalnolia.model.searchEntity.SearchGGInfoEntity;
import com.dalnolia.model.searchEntity.SearchInfoEntity;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JsonPaser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Searches by title or name for the "type" extra: "1" court announcements, "2" enforcement
 * information, "3" court documents, "9" laws and regulations, "10" document templates. A result
 * opens the announcement, the debtor or the document.
 */
public class SearchWSActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "SearchWSActivity";

	private TextView title, back, btn_search;
	private EditText et_search;
	private ListView lv_search;
	private LinearLayout loadingLinear, nodataLinear, failedLinear;

	/**
	 * Defaults to "3", and any unrecognised type takes the document branch everywhere in this
	 * class.
	 */
	private String type = "3";
	/**
	 * The last submitted keyword, which the fail-view retry sends again.
	 */
	private String searchContent = "";

	// One list per kind of row; only the one of the current type is filled.
	private List<SearchInfoEntity> sieList = new ArrayList<SearchInfoEntity>();
	private List<SearchGGInfoEntity> sgieList = new ArrayList<SearchGGInfoEntity>();
	private List<ZxxxEntity> szeList = new ArrayList<ZxxxEntity>();
	/**
	 * Set once in initView and holding references to the lists above, so the lists must keep the
	 * same instances.
	 */
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ws_search);
		// Only a non-null extra replaces the default.
		if (getIntent().getStringExtra("type") != null) {
			type = getIntent().getStringExtra("type");
		}
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		btn_search = (TextView) findViewById(R.id.btn_ws_search);
		btn_search.setOnClickListener(this);
		et_search = (EditText) findViewById(R.id.et_ws_search);
		lv_search = (ListView) findViewById(R.id.lv_ws_search);
		loadingLinear = (LinearLayout) findViewById(R.id.view_loading);
		nodataLinear = (LinearLayout) findViewById(R.id.view_load_nodata);
		failedLinear = (LinearLayout) findViewById(R.id.view_load_fail);
		failedLinear.setOnClickListener(this);

		if ("1".equals(type)) {
			title.setText("法院公告");
			et_search.setHint("请输入当事人名称");
		} else if ("2".equals(type)) {
			title.setText("执行信息");
			et_search.setHint("请输入被执行人姓名或名称");
		} else if ("9".equals(type)) {
			title.setText("法规大全");
			et_search.setHint("请输入法规标题关键词");
		} else if ("10".equals(type)) {
			title.setText("文书模板");
			et_search.setHint("请输入模板标题关键词");
		} else {
			title.setText("裁判文书");
			et_search.setHint("请输入文书标题关键词");
		}

		// Announcements and enforcement information are the litigation searches; documents,
		// laws and templates are all rows of title and date.
		if ("1".equals(type) || "2".equals(type)) {
			// The litigation adapter gets all three lists plus the type, so it can pick the right
			// one.
			adapter = new SearchSsjlResultAdapter(this, sieList, sgieList,
					szeList, type);
		} else {
			// Document-style results only ever use sieList.
			adapter = new SearchWSResultAdapter(this, sieList);
		}
		lv_search.setAdapter(adapter);
		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				if ("1".equals(type)) {
					intent = new Intent(SearchWSActivity.this,
							AnnouncementDetailActivity.class);
					// A plain ListView has no header, so position is the list index itself.
					intent.putExtra("threadId", sgieList.get(position)
							.getThreadID());
				} else if ("2".equals(type)) {
					intent = new Intent(SearchWSActivity.this,
							ZhixingInfoDetailActivity.class);
					intent.putExtra("debetorid", szeList.get(position)
							.getDebetorID());
				} else {
					// Documents are read in the thread screen, which fetches them from
					// URL_WS_DETAIL when it comes from here.
					intent = new Intent(SearchWSActivity.this,
							ThreadContentActivity.class);
					intent.putExtra("isid", true);
					// The id is boxed as an Integer because ThreadContentActivity reads it with
					// getIntExtra. This fromWhere value together with a non-empty type also makes
					// that screen hide reply and like.
					intent.putExtra("threadid", Integer.valueOf(sieList.get(
							position).getThreadID()));
					intent.putExtra("type", type);
					intent.putExtra("fromWhere", "SearchWSResultActivity");
				}
				startActivity(intent);
			}
		});
	}

	private void getData() {
		String url;
		if ("2".equals(type)) {
			// Enforcement information has its own endpoint, with the keyword passed as "iname".
			url = ApiConfig.GetURL(ApiConfig.URL_SEARCH_ZXXX, "iname",
					searchContent);
		} else {
			try {
				url = ApiConfig.URL_SEARCH_WS
						+ URLEncoder.encode(searchContent, "UTF-8").replaceAll(
								"\\+", "%20") + "&type=" + type;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// Returns before any view changes, so the screen stays as it was.
				return;
			}
		}
		// Only the loading view is visible while the request runs.
		loadingLinear.setVisibility(View.VISIBLE);
		nodataLinear.setVisibility(View.GONE);
		failedLinear.setVisibility(View.GONE);
		lv_search.setVisibility(View.GONE);
		AsyncHttpClient client = new AsyncHttpClient();
		// The response handler is created on the main thread, so its callbacks run there and may
		// update the views.
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// The body is decoded as GB2312, not UTF-8.
					String result = new String(responseBody, "GB2312");
					JSONObject resultObj = new JSONObject(result);
					// getInt throws when "ret" is missing, and that ends in setFailed.
					int ret = resultObj.getInt("ret");
					if (ret == 0) {
						String content = resultObj.getJSONArray("content")
								.toString();
						// All three lists are cleared so the new results replace the old ones
						// instead of being added to them.
						sieList.clear();
						sgieList.clear();
						szeList.clear();
						if ("1".equals(type)) {
							sgieList.addAll(JsonPaser.getArrayDatas(
									SearchGGInfoEntity.class, content));
						} else if ("2".equals(type)) {
							szeList.addAll(JsonPaser.getArrayDatas(
									ZxxxEntity.class, content));
						} else {
							sieList.addAll(JsonPaser.getArrayDatas(
									SearchInfoEntity.class, content));
						}
						adapter.notifyDataSetChanged();
						// The count is read after the notify, and zero rows shows the no-data
						// view.
						if (adapter.getCount() == 0) {
							setNoData();
						} else {
							setSuccess();
						}
					} else {
						setFailed();
						// optString gives an empty toast text when the server sends no "msg".
						Toast.makeText(SearchWSActivity.this,
								resultObj.optString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					setFailed();
				} catch (JSONException e) {
					e.printStackTrace();
					setFailed();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				setFailed();
				Toast.makeText(SearchWSActivity.this, "搜索失败,请稍后重试",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void setSuccess() {
		loadingLinear.setVisibility(View.GONE);
		nodataLinear.setVisibility(View.GONE);
		failedLinear.setVisibility(View.GONE);
		lv_search.setVisibility(View.VISIBLE);
	}

	private void setNoData() {
		loadingLinear.setVisibility(View.GONE);
		nodataLinear.setVisibility(View.VISIBLE);
		failedLinear.setVisibility(View.GONE);
		lv_search.setVisibility(View.GONE);
	}

	private void setFailed() {
		loadingLinear.setVisibility(View.GONE);
		nodataLinear.setVisibility(View.GONE);
		failedLinear.setVisibility(View.VISIBLE);
		lv_search.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			finish();
		} else if (id == R.id.btn_ws_search) {
			searchContent = et_search.getText().toString().trim();
			// A keyword that is blank after trimming only shows a toast and sends no request.
			if (!"".equals(searchContent)) {
				getData();
			} else {
				Toast.makeText(SearchWSActivity.this, "请输入关键词!",
						Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.view_load_fail) {
			// Retries with the keyword stored by the last search.
			getData();
		}
	}

	@Override
	protected String getPageTag() {
		return TAG;
	}

}
