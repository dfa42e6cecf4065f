/*
 * Lists the lawyers of a chosen area one page at a time, with previous and next buttons in the
 * list footer. getData fetches the current area and page through AsyncHttpClient, decodes the
 * bytes as GB2312, maps the XML onto LayerListBean with XStream, replaces the adapter's rows, and
 * updates the page controls. It also switches which of the loading, failed, empty and list views
 * is visible. areaIndex, page and pageMax are the shared state. Choosing an area resets page to 1
 * and installs a new adapter, and the buttons move page only within 1..pageMax. Tapping a lawyer
 * opens BookDatailActivity with that bean's fields.
 */
package com.dalnolia.commontools;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolia.R;
import com.dalnolia.adapter.LayerBean;
import com.dalnolia.adapter.LayerHeadBean;
import com.dalnolia.adapter.LayerListAdapter_old;
import com.dalnolia.adapter.LayerListBean;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.ui.base.BaseFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.util.Collection;

import org.apache.http.Header;

/**
 * 律师查询：按地区列出律师（book/newarealist.aspx，XML），上一页/下一页翻页，点开律师详情
 */
public class FindLayerListFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "FindLayerListFragment";
	private View rootView;
	private TextView areaView;
	private ListView listview;
	private LinearLayout viewLoading, viewFailed, viewNodata;
	private ImageView prePageView, nextPageView;
	private TextView currentPageView;
	private LayerListAdapter_old adapter;

	/** 北京 */
	private int areaIndex = 3;
	private int page = 1;
	private int pageMax = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.findlayer_fragment, container, false);
		TextView back = (TextView) rootView.findViewById(R.id.back);
		TextView title = (TextView) rootView.findViewById(R.id.title);
		back.setOnClickListener(this);
		title.setText("律师查询");
		areaView = (TextView) rootView.findViewById(R.id.findlayer_area);
		// areaIndex indexes both newareasAsk, for the label, and groupIds, for the list type, so
		// the two arrays have to stay in the same order.
		areaView.setText(FalvZixunListFragment.newareasAsk[areaIndex]);
		areaView.setOnClickListener(this);
		viewLoading = (LinearLayout) rootView.findViewById(R.id.view_loading);
		viewFailed = (LinearLayout) rootView.findViewById(R.id.view_load_fail);
		viewNodata = (LinearLayout) rootView.findViewById(R.id.view_load_nodata);
		viewFailed.setOnClickListener(this);

		View footerView = inflater.inflate(R.layout.findlayer_list_footer, null);
		prePageView = (ImageView) footerView.findViewById(R.id.findlayer_pre_page);
		nextPageView = (ImageView) footerView.findViewById(R.id.findlayer_next_page);
		currentPageView = (TextView) footerView.findViewById(R.id.findlayer_current_page);
		prePageView.setOnClickListener(this);
		nextPageView.setOnClickListener(this);

		listview = (ListView) rootView.findViewById(R.id.findlayer_list);
		// The footer is added before setAdapter, which older Android versions require.
		listview.addFooterView(footerView);
		adapter = new LayerListAdapter_old(getActivity(), 0,
				FalvZixunListFragment.groupIds[areaIndex], null, null);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer's position equals the adapter count, so taps on it are ignored rather
				// than cast to LayerBean.
				if (position >= adapter.getCount()) {
					return;
				}
				LayerBean detail = (LayerBean) adapter.getItem(position);
				Intent intent = new Intent(getActivity(), BookDatailActivity.class);
				// The bean's id string is parsed to int; a non-numeric id throws
				// NumberFormatException here.
				intent.putExtra("bookID", Integer.parseInt(detail.getId()));
				intent.putExtra("bookName", detail.getName());
				intent.putExtra("authorName", detail.getPhoneNo());
				intent.putExtra("goodComm", "" + detail.getGoodMark());
				intent.putExtra("address", detail.getLocate());
				intent.putExtra("commNum", "" + detail.getCommentNum());
				startActivity(intent);
			}
		});
		getData();
		return rootView;
	}

	private void getData() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(ApiConfig.GetURL(ApiConfig.BBS_GET_LAYERLIST,
				"listtype", "" + FalvZixunListFragment.groupIds[areaIndex],
				"experid", "0",
				"PageIndex", "" + page), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// The body is always decoded as GB2312, whatever the response headers say.
					String content = new String(responseBody, "GB2312");
					XStream xstream = new XStream(new DomDriver());
					// All types are denied first. Then null, primitives, String, the three bean
					// classes and any Collection are allowed. XML naming any other type fails to
					// map and ends in onFailure.
					xstream.addPermission(NoTypePermission.NONE);
					xstream.addPermission(NullPermission.NULL);
					xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
					xstream.allowTypes(new Class[] { String.class, LayerListBean.class,
							LayerBean.class, LayerHeadBean.class });
					xstream.allowTypeHierarchy(Collection.class);
					xstream.processAnnotations(LayerListBean.class);
					LayerListBean bean = (LayerListBean) xstream.fromXML(content);
					// The page count is at least 1, so a reply reporting 0 pages still shows "1/1"
					// and leaves the next button disabled.
					pageMax = Math.max(1, bean.getHeader().getPageCount());
					// Rows are cleared first, so each page replaces the previous one instead of
					// appending. With a total count of 0, the list stays empty and the no-data
					// view shows.
					adapter.ClearData();
					if (bean.getHeader().getTotalCount() > 0) {
						adapter.AddItems(bean.getArrayList());
					}
					prePageView.setEnabled(page > 1);
					nextPageView.setEnabled(page < pageMax);
					currentPageView.setText(page + "/" + pageMax);
					viewLoading.setVisibility(View.GONE);
					viewFailed.setVisibility(View.GONE);
					viewNodata.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
					listview.setVisibility(adapter.getCount() == 0 ? View.GONE : View.VISIBLE);
					// A newly loaded page is shown from its top.
					listview.setSelection(0);
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(statusCode, e, null);
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				// Only the failed view stays visible; tapping it calls reload.
				viewLoading.setVisibility(View.GONE);
				viewFailed.setVisibility(View.VISIBLE);
				viewNodata.setVisibility(View.GONE);
				listview.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * The footer buttons call getData directly, so the loading view appears only through reload,
	 * which runs for retries and area changes.
	 */
	private void reload() {
		viewLoading.setVisibility(View.VISIBLE);
		viewFailed.setVisibility(View.GONE);
		viewNodata.setVisibility(View.GONE);
		getData();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back) {
			getActivity().finish();
		} else if (id == R.id.view_load_fail) {
			reload();
		} else if (id == R.id.findlayer_area) {
			new AlertDialog.Builder(getActivity()).setTitle("选择区域")
					.setItems(FalvZixunListFragment.newareasAsk, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The new area starts at page 1 with a fresh adapter. pageMax keeps
							// the old area's value until the new reply arrives.
							areaIndex = which;
							areaView.setText(FalvZixunListFragment.newareasAsk[which]);
							page = 1;
							adapter = new LayerListAdapter_old(getActivity(), 0,
									FalvZixunListFragment.groupIds[areaIndex], null, null);
							listview.setAdapter(adapter);
							dialog.dismiss();
							reload();
						}
					}).show();
		} else if (id == R.id.findlayer_pre_page) {
			// The buttons never move outside 1..pageMax. For example, on page 3 of 3, next only
			// shows a toast.
			if (page <= 1) {
				Toast.makeText(getActivity(), "已经是第一页", Toast.LENGTH_SHORT).show();
			} else {
				page--;
				getData();
			}
		} else if (id == R.id.findlayer_next_page) {
			if (page >= pageMax) {
				Toast.makeText(getActivity(), "已经是最后一页", Toast.LENGTH_SHORT).show();
			} else {
				page++;
				getData();
			}
		}
	}

	@Override
	public String getFragmentTag() {
		return TAG;
	}
}
