package com.dalnolia.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.adapter.MessageListAdapter;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.dao.UserDao;
import com.dalnolia.dialog.DialogAlert;
import com.dalnolia.model.userEntity.MessageList;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.ui.base.BaseFragment;
import com.dalnolia.utils.JSONUtils;
import com.dalnolia.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 我的私信（MsgActivity的第一页），和SystemMsgFragment一样分页加载，type=0。点一条打开会话。
 */
public class MyMsgFragment extends BaseFragment implements
        XListView.IXListViewListener {
    XListView mListView;
    LinearLayout listLoading;
    LinearLayout loadFaillayout;
    MessageListAdapter mAdapter;
    MessageList mList = new MessageList();
    MessageList mTempList = new MessageList();
    String netMSG = "";// 联网返回错误信息
    User mUser = null;
    String mUserToken;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 0:
                    new DialogAlert(mActivity, "提示", netMSG).show();
                    mListView.removeFooter(true);
                    break;
                case 1:
                    if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
                        mListView.setPullLoadEnable(false);
                        mListView.removeFooter(true);
                    }
                    mList = mTempList;
                    mAdapter = new MessageListAdapter(mActivity, mListView,
                            false);
                    mAdapter.setList(mList);
                    mListView.setAdapter(mAdapter);
                    listLoading.setVisibility(View.GONE);
                    loadFaillayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mList = mTempList;
                    mAdapter.setList(mList);
                    mListView.setAdapter(mAdapter);
                    listLoading.setVisibility(View.GONE);
                    loadFaillayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    onLoad();
                    break;
                case 3:
                    if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
                        mListView.setPullLoadEnable(false);
                        mListView.removeFooter(true);
                    }
                    mList.getDataList().addAll(mTempList.getDataList());
                    mAdapter.setList(mList);
                    listLoading.setVisibility(View.GONE);
                    loadFaillayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    onLoad();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ui_mymsg, container, false);
        mActivity = getActivity();
        mUser = UserManager.getUserManager(mActivity).getUser();
        if (mUser != null) {
            mUserToken = mUser.getUsertoken();
        }
        initView(view);
        getData(1, 1, mUserToken);
        return view;
    }

    private void initView(View view) {
        // MsgActivity has its own title bar above the tabs
        view.findViewById(R.id.msg_title_bar).setVisibility(View.GONE);
        listLoading = (LinearLayout) view.findViewById(R.id.view_loading);
        loadFaillayout = (LinearLayout) view
                .findViewById(R.id.view_load_fail);

        mListView = (XListView) view.findViewById(R.id.ListView_MyMsg_List);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long arg3) {
                // 第0行是下拉刷新的头
                if (position > 0 && mList.getDataList().size() >= position) {
                    ImageView item_read = (ImageView) arg1
                            .findViewById(R.id.message_read);
                    item_read.setVisibility(View.INVISIBLE);
                    com.dalnolia.model.userEntity.Message msg = mList.getDataList().get(position - 1);
                    ActivityJumpControl.getInstance(mActivity)
                            .gotoMsgContentActivity(msg);
                }
            }
        });

        loadFaillayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listLoading.setVisibility(View.VISIBLE);
                loadFaillayout.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                getData(1, 1, mUserToken);
            }
        });
    }

    @Override
    public void onRefresh() {
        mListView.setPullLoadEnable(false);
        getData(2, 1, mUserToken);
    }

    @Override
    public void onLoadMore() {
        mListView.setPullRefreshEnable(false);
        mList.setCurrPage(mList.getCurrentPage() + 1);
        getData(3, mList.getCurrentPage(), mUserToken);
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
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
    }

    private void getData(final int mLoadStatus, int pageIndex, String userToken) {

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ApiConfig.URL_MESSAGE_MYMESSAGES_REQUEST).append(
                "?token=");
        urlBuilder.append(userToken).append("&pageindex=");
        urlBuilder.append(pageIndex).append("&type=0");

        JsonObjectRequest JRequest = new JsonObjectRequest(Method.GET,
                urlBuilder.toString(), (JSONObject) null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject tj) {
                        new Thread() {
                            @Override
                            public void run() {
                                if (JSONUtils.getInt(tj, "ret", 1) == 0) {
                                    mTempList = UserDao.GetMyMessageList(tj);
                                    mHandler.sendEmptyMessage(mLoadStatus);
                                } else {
                                    netMSG = JSONUtils.getString(tj, "msg",
                                            "网络错误");
                                    mHandler.sendEmptyMessage(0);
                                }
                            }
                        }.start();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        netMSG = "网络错误";
                        mHandler.sendEmptyMessage(0);
                        listLoading.setVisibility(View.GONE);
                        loadFaillayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                });
        JRequest.setShouldCache(false);
        TieXueAndroidApplication.getInstance().mQueue.add(JRequest);
    }

    @Override
    public String getFragmentTag() {
        return "MyMsgFragment";
    }
}
