/*
 * Lists, page by page, the consultations answered by the lawyer in the "bookID" extra. getData
 * requests the current page through Volley, parses the XML reply and appends the items to the
 * adapter. onLoadMore advances page before calling getData, and a failed later page steps page
 * back so the next pull asks for it again. Tapping an item opens its detail page for a logged-in
 * user, and the login page otherwise.
 */
package com.dalnolia.commontools;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.adapter.MyConsultListAdapter;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.model.bbsEntity.BBSMyConsultEntity;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.UserLoginActivity;
import com.dalnolia.widget.XListView;

import java.util.ArrayList;

/**
 * 律师解答过的咨询（user/lawyerreply.aspx?bookid=），逐页加载；点开看咨询详情
 */
public class BookCatalogActivity extends LawerPageActivity implements XListView.IXListViewListener {
	private XListView listview;
	private MyConsultListAdapter adapter;
	private int bookID;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(R.layout.activity_book_catalog, getIntent().getStringExtra("title") + "律师的解答");
		// Without the extra, the id is 0.
		bookID = getIntent().getIntExtra("bookID", 0);
		listview = (XListView) findViewById(R.id.catalog_list);
		// Only pull-up loading is enabled, which is why onRefresh does nothing.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		adapter = new MyConsultListAdapter(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the list header
				if (position < 1 || position > adapter.getCount()) {
					return;
				}
				User user = UserManager.getUserManager(BookCatalogActivity.this).getUser();
				if (user == null || TextUtils.isEmpty(user.getUsertoken())) {
					startActivity(new Intent(BookCatalogActivity.this, UserLoginActivity.class));
					return;
				}
				BBSMyConsultEntity item = adapter.getArray().get(position - 1);
				Intent i = new Intent(BookCatalogActivity.this, FalvZixunDetailActivity.class);
				i.putExtra("postID", item.getThreadid());
				i.putExtra("title", item.getSubject());
				i.putExtra("author", "");
				i.putExtra("date", item.getPostDate());
				i.putExtra("viewCount", item.getTotalreplies());
				i.putExtra("isDoc", false);
				i.putExtra("aid", Constants.AID);
				startActivity(i);
			}
		});
		getData();
	}

	@Override
	protected void getData() {
		User user = UserManager.getUserManager(this).getUser();
		// The token is sent as an empty string when there is no user or no token. Page numbers
		// start at 1.
		String url = ApiConfig.GetURL(ApiConfig.BBS_POST_LAWERREPLY + "?",
				"bookid", "" + bookID,
				"UserToken", user == null || user.getUsertoken() == null ? "" : user.getUsertoken(),
				"pageindex", "" + page);
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						ArrayList<BBSMyConsultEntity> items = MyConsultParser.parseXML2MyConsult(response);
						adapter.AddItems(items);
						listview.stopLoadMore();
						// An empty page switches further loading off. A non-empty page leaves it
						// on, even when it was the last page.
						listview.setPullLoadEnable(items.size() > 0);
						showState(listview, adapter.getCount());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listview.stopLoadMore();
						// A failed first page shows the error state. A failed later page undoes
						// the increment from onLoadMore: if page 3 fails, page goes back to 2, and
						// the next pull asks for 3 again.
						if (page == 1) {
							showState(listview, -1);
						} else {
							page--;
						}
					}
				});
		// Caching is off, so every page request goes to the server.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		page++;
		getData();
	}

}
