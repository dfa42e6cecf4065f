package com.dalnolia.commontools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalnolia.api.ApiConfig;
import com.dalnolia.model.baseEntity.ResultWithMessage;
import com.dalnolia.utils.JSONUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛命令控制器：sendRequest在业务线程里完成命令，再在主线程把结果交给监听者。
 * 命令与结果：100201/100203 我的帖子列表("list")，100301/100303 帖子内容("post")，
 * 100501/100503 快捷回复("post"/"status")。出错时结果里带"error"提示
 */
public class BBSPostController {
	private static final String TAG = "BBSPostController";
	private static final int TIMEOUT = 20000;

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
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public BBSPostController() {
	}

	/**
	 * 默认的结果接收者，sendRequest不指定接收者时使用
	 */
	public void setCommandListener(CommandListener listener) {
		mListener = listener;
	}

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
			JSONObject jo = new JSONObject(get(url, null));
			if (JSONUtils.getInt(jo, "ret", 1) == 0) {
				list.parse(jo.getJSONObject("parts"));
				result.putSerializable("list", (Serializable) list);
			} else {
				result.putString("error", JSONUtils.getString(jo, "msg", "获取列表失败"));
			}
		} catch (IOException e) {
			Log.i(TAG, "获取列表失败:" + e.toString());
			result.putString("error", "网络连接失败，请稍候重试");
		} catch (JSONException e) {
			result.putString("error", "获取列表失败");
		}
	}

	/**
	 * 帖子的一页，服务器在响应头PageCount中给出总页数
	 */
	private void loadPost(Bundle params, Bundle result) {
		PostWebContent post = (PostWebContent) params.getSerializable("post");
		String url = ServerContent.BBS_VIEW_POSTS
				+ (ServerContent.BBS_VIEW_POSTS.contains("?") ? "&" : "?")
				+ "ThreadID=" + post.getPostID() + "&PageIndex="
				+ post.getCurrentPage() + "&IsPhoto="
				+ (post.isGetPhoto() ? 1 : 0) + "&IsWap="
				+ (post.isWap() ? 1 : 0) + "&IsNight="
				+ (post.isNight() ? 1 : 0);
		try {
			String[] pageCount = new String[1];
			post.setContent(get(url, pageCount));
			if (pageCount[0] != null) {
				post.setPageCount(Integer.parseInt(pageCount[0].trim()));
			}
			result.putSerializable("post", post);
		} catch (IOException e) {
			Log.i(TAG, "获取帖子失败:" + e.toString());
			result.putString("error", "网络连接失败，请稍候重试");
		} catch (NumberFormatException e) {
			result.putSerializable("post", post);
		}
	}

	/**
	 * 快捷回复，返回内容中<PostID>大于0为成功
	 */
	private void sendQuotedReply(Bundle params, Bundle result) {
		IPostObject post = (IPostObject) params.getSerializable("post");
		String con = new MyPostTool().post(ApiConfig.BBS_POST_REPLY,
				post.getParams(), null, null);
		Log.i(TAG, "快捷回复返回:" + con);
		ResultWithMessage status = new ResultWithMessage();
		int postID = 0;
		if (con != null && con.indexOf("<PostID>") >= 0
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
		if (con == null) {
			status.setMessage("：网络连接失败");
		}
		result.putSerializable("status", status);
	}

	/**
	 * GET请求，按UTF-8读取返回内容；pageCount不为null时取响应头PageCount
	 */
	private String get(String url, String[] pageCount) throws IOException {
		Log.i(TAG, "请求地址:" + url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			if (pageCount != null) {
				pageCount[0] = conn.getHeaderField("PageCount");
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return new String(bos.toByteArray(), "utf-8");
		} finally {
			conn.disconnect();
		}
	}
}
