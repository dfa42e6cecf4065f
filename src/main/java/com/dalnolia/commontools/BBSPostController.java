/*
 * Runs forum commands on a worker thread and hands their results back on the main thread.
 * sendRequest starts a CommandThread that carries the given listener, or the one from
 * setCommandListener when the given one is null. The thread's doBusiness calls doCommand, which
 * picks the loader for the command, fills a fresh result Bundle and returns the matching result
 * id. The listener's execute call is then posted to the main-looper Handler. A canceled thread
 * delivers nothing: this is checked before posting and again when the posted Runnable runs.
 */
package com.dalnolia.commontools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalnolia.api.ApiConfig;
import com.dalnolia.model.baseEntity.ResultWithMessage;
import com.dalnolia.utils.JSONUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛命令控制器：sendRequest在业务线程里完成命令，再在主线程把结果交给监听者。
 * 命令与结果：100201/100203 我的帖子列表("list")，100301/100303 帖子内容("post")，
 * 100501/100503 快捷回复("post"/"status")。出错时结果里带"error"提示
 */
public class BBSPostController {
	private static final String TAG = "BBSPostController";

	public static final int CMD_MY_THREAD_LIST = 100201;
	public static final int CMD_MY_THREAD_LIST_RESULT = 100203;
	public static final int CMD_VIEW_POST = 100301;
	public static final int CMD_VIEW_POST_RESULT = 100303;
	public static final int CMD_QUOTED_REPLY = 100501;
	public static final int CMD_QUOTED_REPLY_RESULT = 100503;

	/**
	 * 命令结果的接收者
	 */
	public interface CommandListener {
		public void execute(int id, Bundle bundle);
	}

	private CommandListener mListener = null;
	/**
	 * Bound to the main looper, so listeners always receive results on the UI thread, whichever
	 * thread ran the command.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public BBSPostController() {
	}

	/**
	 * 默认的结果接收者，sendRequest不指定接收者时使用
	 */
	public void setCommandListener(CommandListener listener) {
		mListener = listener;
	}

	/**
	 * The listener is fixed at send time, so a later setCommandListener call does not redirect a
	 * command that has already started. If both listeners are null, the command still runs but its
	 * result is dropped.
	 */
	public void sendRequest(int cmd, Bundle params, CommandListener listener) {
		new CommandThread(cmd, params, listener != null ? listener
				: mListener).start();
	}

	private class CommandThread extends BaseBussinessThread {
		private int mCmd;
		private Bundle mParams;
		private CommandListener mTarget;

		CommandThread(int cmd, Bundle params, CommandListener target) {
			mCmd = cmd;
			mParams = params;
			mTarget = target;
		}

		@Override
		protected void doBusiness() {
			final Bundle result = new Bundle();
			final int resultId = doCommand(mCmd, mParams, result);
			// This check stops a command canceled during its network call from posting anything.
			// The second check inside the Runnable covers a cancel that lands between posting and
			// running on the main thread.
			if (isCanceled()) {
				return;
			}
			mHandler.post(new Runnable() {
				public void run() {
					if (!isCanceled() && mTarget != null) {
						mTarget.execute(resultId, result);
					}
				}
			});
		}
	}

	private int doCommand(int cmd, Bundle params, Bundle result) {
		switch (cmd) {
		case CMD_MY_THREAD_LIST:
			loadThreadList(params, result);
			return CMD_MY_THREAD_LIST_RESULT;
		case CMD_VIEW_POST:
			loadPost(params, result);
			return CMD_VIEW_POST_RESULT;
		case CMD_QUOTED_REPLY:
			sendQuotedReply(params, result);
			return CMD_QUOTED_REPLY_RESULT;
		// An unknown command is answered with its own id plus an error string, so the listener
		// still gets a callback it can match.
		default:
			result.putString("error", "未知命令" + cmd);
			return cmd;
		}
	}

	/**
	 * 我的帖子(type=0)或我的回复(type=1)的一页
	 */
	private void loadThreadList(Bundle params, Bundle result) {
		PostList list = (PostList) params.getSerializable("list");
		int type;
		String token;
		// Any list that is not a UserMyPostThreadList is cast to UserMyReplyThreadList and
		// requests type 1.
		if (list instanceof UserMyPostThreadList) {
			type = 0;
			token = ((UserMyPostThreadList) list).getUserToken();
		} else {
			type = 1;
			token = ((UserMyReplyThreadList) list).getUserToken();
		}
		int page = ((IListableObject) list).getCurrentPage();
		String url = ApiConfig.URL_USER_MYTHREAD_REQUEST + "?pageindex=" + page
				+ "&type=" + type + "&token=" + token;
		try {
			JSONObject jo = new JSONObject(new MyHttpTool().get(url));
			// A missing "ret" reads as 1, which counts as failure. Only ret 0 parses "parts" into
			// the same list object and returns it. Otherwise the server's "msg", or a default
			// text, becomes the error.
			if (JSONUtils.getInt(jo, "ret", 1) == 0) {
				list.parse(jo.getJSONObject("parts"));
				result.putSerializable("list", list);
			} else {
				result.putString("error", JSONUtils.getString(jo, "msg", "获取列表失败"));
			}
		} catch (JSONException e) {
			result.putString("error", "获取列表失败");
		}
	}

	/**
	 * 帖子的一页，页面中的 <input type="hidden" id="PageCount" value="n"/> 给出总页数
	 */
	private void loadPost(Bundle params, Bundle result) {
		PostWebContent post = (PostWebContent) params.getSerializable("post");
		// The joiner is "&" when the base address already has a query string and "?" otherwise.
		// Flags go as 1 or 0. For example, page 2 of thread 55 in night mode without photos or wap
		// gives ThreadID=55&PageIndex=2&IsPhoto=0&IsWap=0&IsNight=1.
		String url = ServerContent.BBS_VIEW_POSTS
				+ (ServerContent.BBS_VIEW_POSTS.contains("?") ? "&" : "?")
				+ "ThreadID=" + post.getPostID() + "&PageIndex="
				+ post.getCurrentPage() + "&IsPhoto="
				+ (post.isGetPhoto() ? 1 : 0) + "&IsWap="
				+ (post.isWap() ? 1 : 0) + "&IsNight="
				+ (post.isNight() ? 1 : 0);
		String con = new MyHttpTool().get(url);
		// An empty body is reported as a network failure, and no post is put in the result.
		if (con.length() == 0) {
			result.putString("error", "网络连接失败，请稍候重试");
			return;
		}
		post.setContent(con);
		Matcher matcher = Pattern.compile("id=\"PageCount\" value=\"(\\d+)\"")
				.matcher(con);
		// If the hidden PageCount field is absent, the post keeps whatever page count it already
		// had.
		if (matcher.find()) {
			post.setPageCount(Integer.parseInt(matcher.group(1)));
		}
		result.putSerializable("post", post);
	}

	/**
	 * 快捷回复（QuotedReplyPost的表单），返回内容中<PostID>大于0为成功
	 */
	private void sendQuotedReply(Bundle params, Bundle result) {
		IPostObject post = (IPostObject) params.getSerializable("post");
		String con = new MyPostTool().post(ApiConfig.BBS_POST_REPLY, post.getParams());
		Log.i(TAG, "快捷回复返回:" + con);
		ResultWithMessage status = new ResultWithMessage();
		int postID = 0;
		// The id is read only when a closing tag follows the first opening tag, taking the text
		// between the first <PostID> and the first </PostID>. For example, "<PostID> 42 </PostID>"
		// trims to 42 and counts as success. Non-numeric text or 0 leaves postID at 0, so the
		// result is false.
		if (con.indexOf("<PostID>") >= 0
				&& con.indexOf("</PostID>") > con.indexOf("<PostID>")) {
			try {
				postID = Integer.parseInt(con.substring(
						con.indexOf("<PostID>") + "<PostID>".length(),
						con.indexOf("</PostID>")).trim());
			} catch (NumberFormatException e) {
				postID = 0;
			}
		}
		status.setResult(postID > 0);
		// Only an empty response gets a message. A non-empty reply without a positive id is
		// reported as failure with no message.
		if (con.length() == 0) {
			status.setMessage("：网络连接失败");
		}
		result.putSerializable("status", status);
	}
}
