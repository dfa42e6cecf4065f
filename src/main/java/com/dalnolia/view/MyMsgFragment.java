/*
 * Shows private messages by reusing SystemMsgFragment with mIsSys cleared in the constructor.
 */
package com.dalnolia.view;

/**
 * 我的私信（MsgActivity的第一页）：和系统消息同一个页面，type=0，点一条打开会话。
 */
public class MyMsgFragment extends SystemMsgFragment {

    public MyMsgFragment() {
        mIsSys = false;
    }

    @Override
    public String getFragmentTag() {
        return "MyMsgFragment";
    }
}
