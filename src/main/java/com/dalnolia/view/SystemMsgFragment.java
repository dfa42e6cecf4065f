/*
 * Shows a paged list of either system messages or private messages, picked by mIsSys, fetched from
 * the server with Volley. getData builds a GET URL from the token, page index and type and queues
 * the request. The response is parsed on a new thread into mTempList, and a Handler message whose
 * what equals the load status applies it on the main thread. A first load swaps in a new adapter,
 * a refresh replaces the list, and a next page is appended. On failure the page counter is rolled
 * back, and onLoad resets the indicators and re-enables paging while pages remain.
 */
package com.dalnolia.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class SystemMsgFragment extends BaseFragment implements
        View.OnClickListener, XListView.IXListViewListener {
    XListView mListView;
    LinearLayout listLoading;
    LinearLayout loadFaillayout;
    MessageListAdapter mAdapter;
    /**
     * mList is what the adapter shows and carries the paging counters; mTempList holds the most
     * recently parsed page, written by the worker thread and read by the handler.
     */
    MessageList mList = new MessageList();
    MessageList mTempList = new MessageList();
    /**
     * Written just before a failure message is posted, so case 0 shows the text for that failure.
     */
    String netMSG = "";// 联网返回错误信息
    User mUser = null;
    String mUserToken;
    /** true: 系统消息（type=1）；false: 我的私信（type=0，MyMsgFragment） */
    protected boolean mIsSys = true;

    /**
     * msg.what matches the mLoadStatus passed to getData: 0 is a failure (arg1 holds the failed
     * mLoadStatus), 1 the first load, 2 a pull-to-refresh, 3 a next-page load. Every branch runs on
     * the main thread, so views are only touched here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 0:
                    new DialogAlert(mActivity, "提示", netMSG).show();
                    mListView.removeFooter(true);
                    // A failed next page is asked for again next time
                    if (msg.arg1 == 3) {
                        mList.setCurrPage(mList.getCurrentPage() - 1);
                    }
                    onLoad();
                    break;
                case 1:
                    // The last page has been reached when currentPage is not below pageCount. For
                    // example, pageCount 3 and currentPage 3 turn paging off, and so does
                    // pageCount 0 with currentPage 1 on an empty result.
                    if (mTempList.getPageCount() <= mTempList.getCurrentPage()) {
                        mListView.setPullLoadEnable(false);
                        mListView.removeFooter(true);
                    }
                    // The whole parsed list is taken over, including its page counters, so the
                    // next load-more continues from the currentPage the server reported.
                    mList = mTempList;
                    // A new adapter is built on every first load, including a retry from the fail
                    // layout. Refresh and load-more reuse it.
                    mAdapter = new MessageListAdapter(mActivity, mListView,
                            mIsSys);
                    mAdapter.setList(mList);
                    mListView.setAdapter(mAdapter);
                    listLoading.setVisibility(View.GONE);
                    loadFaillayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);

                    // Sends one read request for each unread message (isRead 0). Their
                    // responses are ignored.
                    for (com.dalnolia.model.userEntity.Message mymsg : mList.getDataList()) {
                        if (mIsSys && mymsg.getIsRead() == 0) {
                            sendReadData(mymsg.getMessageID(), mUserToken);
                        }
                    }
                    break;
                case 2:
                    // Replacing mList also resets the paging counters to those of page 1, so a
                    // later load-more asks for page 2 again.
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
                    // Only the items are appended; mList keeps its own counters, already advanced
                    // by onLoadMore. mTempList's counters are used only for the end-of-list check
                    // above.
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
        View view = null;
        // The same mIsSys flag that picks the request type also picks the layout here and the list
        // id in initView, so both must exist in the chosen layout.
        view = inflater.inflate(mIsSys ? R.layout.ui_systemmsg : R.layout.ui_mymsg, container, false);
        mActivity = getActivity();
        mUser = UserManager.getUserManager(mActivity).getUser();
        if (mUser != null) {
            mUserToken = mUser.getUsertoken();
        }
        initView(view);
        // Starts the first load of page 1 as soon as the views exist. The result arrives later
        // through mHandler case 1.
        getData(1, 1, mUserToken);
        return view;
    }

    private void initView(View view) {
        // MsgActivity has its own title bar above the tabs
        view.findViewById(R.id.msg_title_bar).setVisibility(View.GONE);
        listLoading = (LinearLayout) view.findViewById(R.id.view_loading);
        loadFaillayout = (LinearLayout) view
                .findViewById(R.id.view_load_fail);

        mListView = (XListView) view.findViewById(mIsSys ? R.id.ListView_SystemMsg_List : R.id.ListView_MyMsg_List);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                    long arg3) {
                // List positions are offset by one: position 1 maps to item 0, and position 0 is
                // ignored. The size check drops positions past the data; with 5 items, position 6
                // does nothing.
                if (position > 0 && mList.getDataList().size() >= position) {
                    com.dalnolia.model.userEntity.Message msg = mList.getDataList().get(position -1);
                    msg.getIsRead();
                    // 私信：打开会话，会话读过后不再标未读
                    if (!mIsSys) {
                        arg1.findViewById(R.id.message_read).setVisibility(View.INVISIBLE);
                        ActivityJumpControl.getInstance(mActivity).gotoMsgContentActivity(msg);
                    }
                }
            }
        });

        loadFaillayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry puts the screen back into its loading state and repeats the first load,
                // which builds a fresh adapter in case 1.
                listLoading.setVisibility(View.VISIBLE);
                loadFaillayout.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                getData(1, 1, mUserToken);
            }
        });

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // Paging stays off during a refresh so both requests cannot overlap. onLoad turns it back
        // on while pages remain.
        mListView.setPullLoadEnable(false);

        getData(2, 1, mUserToken);
    }

    @Override
    public void onLoadMore() {
        // Mirrors onRefresh: refresh stays off while a page is loading, and onLoad turns it back
        // on.
        mListView.setPullRefreshEnable(false);
        // The page is advanced before the request. For example, currentPage 2 requests pageindex
        // 3; if that fails, case 0 puts it back to 2.
        mList.setCurrPage(mList.getCurrentPage() + 1);
        getData(3, mList.getCurrentPage(), mUserToken);
    }

    /**
     * Ends both the refresh and load-more indicators and stamps the time to the minute. If
     * formatting fails, it falls back to a fixed label. Paging stays off once the last page is shown.
     */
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
        // For example, pageCount 4 and currentPage 2 keep paging on. Once currentPage reaches 4,
        // it goes off.
        mListView.setPullLoadEnable(mList.getPageCount() > mList.getCurrentPage());
        mListView.setPullRefreshEnable(true);
    }

    /**
     * mLoadStatus (1 first load, 2 refresh, 3 next page) only travels through to the handler as
     * msg.what or arg1. The request itself depends only on pageIndex, the token and mIsSys.
     */
    private void getData(final int mLoadStatus, int pageIndex, String userToken) {

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ApiConfig.URL_MESSAGE_MYMESSAGES_REQUEST).append(
                "?token=");
        urlBuilder.append(userToken).append("&pageindex=");
        // type=1 requests system messages and type=0 private messages, matching mIsSys.
        urlBuilder.append(pageIndex).append(mIsSys ? "&type=1" : "&type=0");

        JsonObjectRequest JRequest = new JsonObjectRequest(Method.GET,
                urlBuilder.toString(), (JSONObject) null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject tj) {

                        // Parsing runs on a separate thread. The result reaches the views only
                        // through mHandler, which runs on the main thread.
                        new Thread() {
                            @Override
                            public void run() {
                                int ret;
                                // A reply without a ret field defaults to 1 and is treated as a
                                // failure. Only 0 counts as success.
                                ret = JSONUtils.getInt(tj, "ret", 1);
                                if (ret == 0) {
                                    mTempList = UserDao.GetMyMessageList(tj);
                                    mHandler.sendEmptyMessage(mLoadStatus);
                                } else {
                                    netMSG = JSONUtils.getString(tj, "msg",
                                            "网络错误");
                                    // arg1 carries the original load status so case 0 can roll
                                    // back the page counter after a failed next-page load.
                                    mHandler.obtainMessage(0, mLoadStatus, 0).sendToTarget();
                                }
                                super.run();
                            }
                        }.start();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a transport error the message is fixed, and the fail layout replaces
                        // the list whatever the load status was, so a failed refresh or next page
                        // also hides the items already shown.
                        netMSG = "网络错误";
                        mHandler.obtainMessage(0, mLoadStatus, 0).sendToTarget();
                        listLoading.setVisibility(View.GONE);
                        loadFaillayout.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                });

        // The request goes into the queue shared on the application object. Volley delivers both
        // callbacks on the main thread.
        TieXueAndroidApplication.getInstance().mQueue.add(JRequest);
    }

    /**
     * Marks one message as read on the server. Both listeners are empty, so the outcome is never
     * checked, and the local isRead value is not changed.
     */
    private void sendReadData(int messageid, String userToken) {

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ApiConfig.URL_MESSAGE_READ_REQUEST).append("?token=");
        urlBuilder.append(userToken).append("&messageid=");
        urlBuilder.append(messageid);

        JsonObjectRequest JRequest = new JsonObjectRequest(Method.GET,
                urlBuilder.toString(), (JSONObject) null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject tj) {
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        TieXueAndroidApplication.getInstance().mQueue.add(JRequest);
    }

    @Override
    public String getFragmentTag() {
        // A fixed tag that is returned the same for both system and private message lists.
        return "SystemMsgFragment";
    }
}
