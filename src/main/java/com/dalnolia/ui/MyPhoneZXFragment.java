/*
 * Shows the signed-in user's phone consultation records in a pull-to-refresh list and opens a
 * detail screen for a tapped row. getData sends a Volley GET for one page and parses the reply on
 * a new thread into maTempList and clre. It then posts a code to mHandler, which applies the
 * result on the handler's thread: code 1 for the first load, 2 for refresh, 3 to append, 6 when
 * page 1 reports no data, and 0 to end a pending load. The parse thread writes maList-related
 * fields before the message is sent, and the handler reads them afterwards.
 */
package com.dalnolia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.model.CommentEntity.CommentListRetEntity;
import com.dalnolia.model.MyPhoneZXEntity;
import com.dalnolia.ui.base.BaseFragment;
import com.dalnolia.utils.JsonPaser;
import com.dalnolia.widget.MyListView;
import com.dalnolia.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的电话咨询
 * 
 */
public class MyPhoneZXFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener{
	private MyListView mListView;
	private LinearLayout listLoading;
	private LinearLayout loadFaillayout;
	private LinearLayout loadNodata;
	private MyPhoneZXAdapter mAdapter;
	/**
	 * Rows the adapter shows; after a first load or refresh it is the same object as maTempList,
	 * and an append copies maTempList into it.
	 */
	private List<MyPhoneZXEntity> maList = new ArrayList<MyPhoneZXEntity>();
	/**
	 * Rows parsed from the latest reply, written on the parse thread and consumed by mHandler.
	 */
	private List<MyPhoneZXEntity> maTempList = new ArrayList<MyPhoneZXEntity>();
	/**
	 * Envelope of the latest reply; onLoadMore reads its page index to choose the next page.
	 */
	private CommentListRetEntity clre;
	private static final String TAG = "MyPhoneZXFragment";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mLayout = inflater.inflate(R.layout.activity_myphonezx,null);
		listLoading = (LinearLayout) mLayout.findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) mLayout.findViewById(R.id.view_load_fail);
		loadFaillayout.setOnClickListener(this);
		loadNodata = (LinearLayout) mLayout.findViewById(R.id.view_load_nodata);
		mListView = (MyListView) mLayout.findViewById(R.id.lv_phonezx);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		// Starts the first load (status 1, page 1) while the loading view is up; the reply decides
		// whether the list, empty or failure view becomes visible.
		getData(1, 1);
		return mLayout;
	}
	@Override
	public String getFragmentTag() {
		return TAG;
	}
	/**
	 * Built while the fragment is constructed, so it delivers to that thread's looper, where the
	 * views are changed.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Code 0 ends a refresh or load-more without touching the rows and drops the
				// load-more footer.
				mListView.removeFooter(true);
				onLoad();
				break;
			case 1:
				// Replaces the shown rows with the first page under a new adapter; no onLoad call
				// is made because no pull gesture is pending.
				maList = maTempList;
				mAdapter = new MyPhoneZXAdapter(getActivity(), maList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				loadNodata.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				break;
			case 2:
				maList = maTempList;
				mAdapter = new MyPhoneZXAdapter(getActivity(), maList);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				loadNodata.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			case 3:
				// Appends the next page in place, so the adapter, which holds this same list
				// object, only needs a change notice.
				maList.addAll(maTempList);
				mAdapter.notifyDataSetChanged();
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				loadNodata.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				onLoad();
				break;
			case 6:
				// Code 6 comes only from page 1 with a non-zero ret, so the empty view is shown
				// and the footer removed.
				mListView.removeFooter(true);
				loadNodata.setVisibility(View.VISIBLE);
				listLoading.setVisibility(View.GONE);
				loadFaillayout.setVisibility(View.GONE);
				onLoad();
				break;
			default:
				break;
			}
		}
		
	};
	@Override
	public void onClick(View v) {
		if(v == loadFaillayout){
			listLoading.setVisibility(View.VISIBLE);
			loadFaillayout.setVisibility(View.GONE);
			loadNodata.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			getData(1, 1);
		}
	}
	@Override
	public void onRefresh() {
		// Load-more stays off while the refresh runs and is turned back on by onLoad, so the two
		// requests do not overlap.
		mListView.setPullLoadEnable(false);
		getData(2,1);
		// Puts the load-more footer back, since codes 0 and 6 may have removed it.
		mListView.addFooter();
	}
	@Override
	public void onLoadMore() {
		mListView.setPullRefreshEnable(false);
		// Asks for the page after the one the last reply reported; a page index of "2" leads to
		// page 3.
		getData(3,Integer.valueOf(clre.getPageIndex())+1);
	}
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			mListView.setRefreshTime(df.format(date));
		} catch (Exception e) {
			mListView.setRefreshTime("刚刚");
		}
		// Re-enables both gestures that onRefresh or onLoadMore turned off.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
	}
	/**
	 * 获取服务器数据
	 * @param mLoadStatus 刷新状态  1加载、2下拉刷新、3加载更多
	 * @param pageIndex  页数
	 */
	private void getData(final int mLoadStatus,final int pageIndex) {
		// The user ID is appended straight to the base address and the page follows as a query
		// parameter; page 3 ends the address with &pageIndex=3.
		String url = ApiConfig.URL_PHONE_ZX+UserManager.getUserManager(getActivity()).getUser().getUserID()+"&pageIndex="+pageIndex;
		Log.i(TAG, "电话咨询记录地址:"+url);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null, new Response.Listener<JSONObject>() {
	    	@Override
	    	public void onResponse(JSONObject response) {
	    		final String result = response.toString();
	    		Log.i(TAG, "咨询记录:"+result);
	    		// Parsing runs off the main thread; results reach the views only through mHandler.
	    		new Thread(){
	    			@Override
	    			public void run() {
	    				clre = JsonPaser.getObjectDatas(CommentListRetEntity.class, result);
	    				if("0".equals(clre.getRet())){
	    					maTempList = JsonPaser.getArrayDatas(MyPhoneZXEntity.class, clre.getContent());
	    					// For page 2, walks the fetched rows from the end so removing by index
	    					// does not shift rows still to be checked, and drops any whose order
	    					// ID already appears in maList; fetched A, B, C with B already shown
	    					// leaves A, C.
	    					if(pageIndex==2){
	    						int len = maTempList.size();
	    						for(int i = len-1;i>=0;i--){
	    							MyPhoneZXEntity tl = maTempList.get(i);
	    							for(MyPhoneZXEntity l:maList){
	    								if(tl.getUserOrderID().equals(l.getUserOrderID())){
	    									maTempList.remove(i);
	    									break;
	    								}
	    							}
	    						}
	    					}
	    					mHandler.sendEmptyMessage(mLoadStatus);
	    				} else {
	    					// A non-zero ret on page 1 means nothing to show (code 6); on any
	    					// other page it just ends the load (code 0).
	    					if(pageIndex==1){
	    						mHandler.sendEmptyMessage(6);
	    					}else{
	    						mHandler.sendEmptyMessage(0);
	    					}
	    				}
	    				super.run();
	    			}
	    		}.start();
	    	}
	    }, new Response.ErrorListener() {
	    	@Override
	    	public void onErrorResponse(VolleyError error) {
	    		Log.i(TAG, "请求失败:"+error.toString());
	    		// Code 0 stops the spinner, then the failure view replaces the list so a tap
	    		// retries from page 1.
	    		mHandler.sendEmptyMessage(0);
	    		listLoading.setVisibility(View.GONE);//加载初始等待
	    		loadFaillayout.setVisibility(View.VISIBLE);//加载失败
	    		loadNodata.setVisibility(View.GONE);//没有数据提示
	    		mListView.setVisibility(View.GONE);//加载成功
	    	}
	    });
		// Caching is off so each request returns fresh records.
		request.setShouldCache(false);
		TieXueAndroidApplication.getInstance().mQueue.add(request);
	}
	
	/**
	 * Inflates a row only when no recycled view is passed in and fills it from the entity at that
	 * position; getItemId is simply the position.
	 */
	class MyPhoneZXAdapter extends BaseAdapter {
		private List<MyPhoneZXEntity> maList;
		private LayoutInflater inflater;
		public MyPhoneZXAdapter(Context context,List<MyPhoneZXEntity> maList) {
			this.maList = maList;
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return maList.size();
		}
		@Override
		public Object getItem(int position) {
			return maList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			final MyPhoneZXEntity mae = maList.get(position);
			if(convertView == null){
				convertView = inflater.inflate(R.layout.activity_myphonezx_item, null);
			}
			TextView tv_zxtype = (TextView) convertView.findViewById(R.id.tv_zxtype);
			tv_zxtype.setText(mae.getCategoryName());
			TextView tv_lawername = (TextView) convertView.findViewById(R.id.tv_lawername);
			tv_lawername.setText(mae.getRealName());
			TextView tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			tv_number.setText(mae.getUserOrderID());
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			tv_time.setText(mae.getCreateDate());
			ImageView iv_detail = (ImageView) convertView.findViewById(R.id.iv_detail);
			// A new listener is set on every bind and captures this row's entity, so a recycled
			// view opens the record it now shows.
			iv_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),DHZiXunActivity5.class);
					intent.putExtra("fromwhere", "MyPhoneZXFragment");
					// The entity travels inside the Intent under the key MyPhoneZXEntity, next to
					// fromwhere naming this fragment.
					intent.putExtra("MyPhoneZXEntity", mae);
					startActivity(intent);
				}
			});
			return convertView;
		}
		
	}
}
