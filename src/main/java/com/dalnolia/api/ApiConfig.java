/*
 * Defines the server addresses the app calls and builds query strings for them. Host bases are
 * formed by putting a subdomain in front of TieXueAndroidApplication's domain fields. Each
 * endpoint constant adds a path that often ends in '?' or 'name=', so a caller can append
 * parameters or a single value. GetURL encodes key/value pairs onto any such base, and
 * GetUrlBBSList and GetUrlBBSLDetailPost apply the same steps to the fixed bases URL_FALVZIXUN and
 * BBS_POST_DETAIL. All values are static finals, fixed once the class is initialized.
 */
package com.dalnolia.api;

import android.util.Log;

import com.dalnolia.TieXueAndroidApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ApiConfig {
	// 确定当前http是哪个的域名下的
	public static final String GET_DOMAIN = System.getProperty("domain.info", "http://203.0.113.10:8088/DownDomainInfo.html");
	public static final String TEST_DOMAIN = "http://apptest.example/DomainInfoTest.html";

	/**
	 * Paths are later appended to these bases with no leading slash, so the '/' between host and
	 * path has to come from the end of the domain field.
	 */
	public static final String API_BASE_ARD = "http://ardapp."
			+ TieXueAndroidApplication.BASE_DOMAIN;
	public static final String API_BASE = "http://eApp."
			+ TieXueAndroidApplication.BASE_DOMAIN;
	/**
	 * Only this base uses BASE_DOMAIN_ZX; every other base here uses BASE_DOMAIN.
	 */
	public static final String API_BASE_MAPI = "http://mapi."
			+ TieXueAndroidApplication.BASE_DOMAIN_ZX;
	public static final String API_BASE_EWAP = "http://ewap."
			+ TieXueAndroidApplication.BASE_DOMAIN;
	public static final String API_BASE_API = "http://api."
			+ TieXueAndroidApplication.BASE_DOMAIN;

	/**
	 * URL_JFGUIZE and MY_RANK hold the same string, and URL_QIANDAO extends it with 'Get/';
	 * callers add the rest of the path.
	 */
	public static final String URL_JFGUIZE = API_BASE_API + "api/Users/";
	public static final String URL_QIANDAO = API_BASE_API + "api/Users/Get/";
	public static final String MY_RANK = API_BASE_API + "api/Users/";
	/**
	 * Ends with 'PageIndex=', so the page number is concatenated straight on.
	 */
	public static final String GET_LAYER_PAIHANG = API_BASE_ARD
			+ "ELaw/QueryLawyerRank.aspx?PageIndex=";

	/**
	 * These two are section bases: the bbs and msg endpoints below are built on them.
	 */
	public static final String API_BASE_BBS = API_BASE + "bbs/";
	public static final String API_BASE_MESSAGE = API_BASE + "msg/";

	public static final String URL_PUSH2LAWER = API_BASE_API
			+ "api/Push/PushApi?";// 针对律师的推送接口

	public static final String URL_PUSH2USER = API_BASE_API
			+ "api/Push/AdvicePost?";// 针对普通用户的推送接口

	/**
	 * A full literal that is not built from the domain fields, so changing BASE_DOMAIN does not
	 * move it.
	 */
	public static final String URL_BBS_POST_REQUEST = "http://android.forum-host.example/V4/bbs/addpost.aspx";

	public static final String URL_BBS_HOME_HOT_REQUEST = API_BASE_BBS
			+ "HeadlineList.aspx";
	public static final String URL_BBS_HOME_OTHER_REQUEST = API_BASE_BBS
			+ "OriginList.aspx";
	public static final String URL_BBS_IMAGES_REQUEST = API_BASE_BBS
			+ "IamgeList.aspx";
	public static final String URL_BBS_DISCUZ_REQUEST = API_BASE_BBS
			+ "gettree.aspx";
	public static final String URL_BBS_DISCUZ_LIST_REQUEST = API_BASE_BBS
			+ "getforumlist.aspx";
	public static final String URL_BBS_THREAD_REQUEST = API_BASE_BBS
			+ "getthread.aspx";
	public static final String URL_BBS_THREAD_CONTENT_REQUEST = API_BASE_BBS
			+ "postreply.aspx";
	/**
	 * Equals API_BASE_BBS itself; the caller supplies the page name and any query.
	 */
	public static final String URL_BBS_THREAD_IMAGE_REQUEST = API_BASE_BBS;
	/**
	 * Built from API_BASE plus 'bbs/', which gives the same prefix as API_BASE_BBS.
	 */
	public static final String URL_BBS_REPLY_REQUEST = API_BASE
			+ "bbs/reply.aspx";

	/**
	 * Ends with 'userid=', so the user id is appended by plain concatenation. That does no URL
	 * encoding; only the GetURL family encodes values.
	 */
	public static final String URL_USER_PERSONCENTER = API_BASE + "user/"
			+ "PersonCenter.aspx?userid=";
	/**
	 * Ends with '?', which GetURL needs because it adds no '?' before the first pair.
	 */
	public static final String URL_USER_LOGIN_REQUEST = API_BASE_ARD
			+ "user/Elogin.aspx?";

	/**
	 * Registration is on the ARD host, while POST_THIRDLOGIN_INFO later reaches the same page name
	 * on API_BASE with '?' added.
	 */
	public static final String URL_USER_REGISTER_REQUEST = API_BASE_ARD
			+ "user/register.aspx";

	public static final String URL_USER_VALCODE_REQUEST = API_BASE
			+ "user/" + "getimagecode.aspx";

	public static final String URL_USER_ALERTPWD_REQUEST = API_BASE
			+ "user/" + "login.aspx";

	public static final String URL_RESET_PWD = API_BASE + "user/"
			+ "EUserChange.aspx?";

	public static final String URL_USER_LOGOUT_REQUEST = API_BASE
			+ "user/" + "logout.aspx?";
	public static final String URL_USER_USERSIGNINFO_REQUEST = API_BASE
			+ "user/" + "usersignininfo.aspx";
	public static final String URL_USER_SIGN_REQUEST = API_BASE + "user/"
			+ "signin.aspx";
	public static final String URL_USER_MYTHREAD_REQUEST = API_BASE
			+ "user/" + "UserThreadList.aspx";
	public static final String URL_USER_REPLY_DING_REQUEST = API_BASE
			+ "user/" + "digthreadreply.aspx";
	public static final String URL_USER_THREAD_DING_REQUEST = API_BASE
			+ "user/" + "digthread.aspx";

	public static final String URL_MESSAGE_MYFRENDS_REQUEST = API_BASE_MESSAGE
			+ "GetFriends.aspx";
	public static final String URL_MESSAGE_MYMESSAGES_REQUEST = API_BASE_MESSAGE
			+ "GetMessage.aspx";
	public static final String URL_MESSAGE_SEND_REQUEST = API_BASE_MESSAGE
			+ "sendmessage.aspx";
	public static final String URL_MESSAGE_DELETE_REQUEST = API_BASE_MESSAGE
			+ "delmessage.aspx";
	public static final String URL_MESSAGE_READ_REQUEST = API_BASE_MESSAGE
			+ "readmessage.aspx";
	public static final String URL_MESSAGE_Count_REQUEST = API_BASE_MESSAGE
			+ "getmessagenum.aspx";
	public static final String URL_MESSAGE_NOTICE_REQUEST = API_BASE_MESSAGE
			+ "getnoticelist.aspx";
	public static final String URL_MESSAGE_USER_REQUEST = API_BASE_MESSAGE
			+ "getusermessage.aspx";

	public static final String URL_FEEDBACK_REQUEST = API_BASE + "user/"
			+ "FeedBack.aspx";

	public static final String URL_MoreApp_REQUEST = API_BASE + "user/"
			+ "getrecommend.aspx";

	public static final String URL_BOOTPAGE = API_BASE_ARD
			+ "bbs/GetAdInfo.aspx";

	public static final String URL_GETALLCHANNEL = API_BASE+"bbs/GetChannelList.aspx";

	public static final String URL_GETRECOMMENDLIST = API_BASE_ARD
			+ "bbs/RecommendList.aspx?PageIndex=";

	public static final String URL_LOCALNEWS = API_BASE_ARD
			+ "bbs/GetNewsListByArea.aspx?areaName=";

	public static final String URL_GETNEWSLIST = API_BASE_ARD
			+ "bbs/getforumlist.aspx?channelID=";

	// 视频列表
	public static final String URL_VIDEOLIST = API_BASE_ARD
			+ "bbs/GetVideoList.aspx?channelID=118&PageIndex=";

	public static final String URL_VIDEODETAIL = API_BASE_ARD
			+ "VideoMang/GetVideoContent.aspx?humroid=";

	/**
	 * Same page as URL_BBS_THREAD_REQUEST, with 'threadid=' already in place for the id.
	 */
	public static final String URL_GETNEWSDETAIL = API_BASE
			+ "bbs/getthread.aspx?threadid=";

	// 热门关键字
	public static final String URL_GETHOTWORDS = API_BASE
			+ "bbs/GetHotwords.aspx";

	public static final String URL_SEARCH = API_BASE
			+ "bbs/GetSearchList.aspx?Title=";
	// 发布公告
	public static final String URL_ANNOUNCE_APPLY = API_BASE_ARD
			+ "Notice/NoticeMang.aspx?";
	// 页面详情
	public static final String URL_ANNOUNCE_DETAIL = API_BASE_ARD
			+ "bbs/JuDocContent.aspx?";

	// 我的公告信息
	public static final String URL_MYGG = API_BASE_ARD
			+ "Notice/SearchNoticePerson.aspx?userID=";
	// 公告审核失败
	public static final String URL_GGSH_FAIL = API_BASE_ARD
			+ "Notice/NoticeErrorInfo.aspx?noticeID=";
	// 公告费用
	public static final String URL_GGCOST = API_BASE_ARD
			+ "Notice/GetNoticeCost.aspx?noticeCost=";
	// 删除公告
	public static final String URL_DEL_GG = API_BASE_ARD
			+ "Notice/DeleteNotice.aspx?NoticeID=";
	// 申请公告费用
	public static final String URL_APPLY_GGS = API_BASE_ARD
			+ "Notice/NoticePay.aspx?";
	// 裁判文书
	public static final String URL_SEARCH_WS = API_BASE
			+ "bbs/JudgementDocument.aspx?title=";
	/**
	 * Same page name as URL_ANNOUNCE_DETAIL but on the API_BASE host, with 'threadid=' ready.
	 */
	public static final String URL_WS_DETAIL = API_BASE
			+ "bbs/JuDocContent.aspx?threadid=";
	// 执行信息
	public static final String URL_ZHIXINGINFO_DETAIL = API_BASE
			+ "Servers/DebetorContent.aspx?debetorid=";

	public static final String URL_SEARCH_ZXXX = API_BASE
			+ "Servers/DebetorSearch.aspx?";
	// 案件进度
	public static final String URL_AJJD = API_BASE
			+ "Servers/JudicialProcessSearch.aspx";

	// 赞
	public static final String URL_ZAN = API_BASE
			+ "bbs/NewsClickPraise.aspx?";

	// 实名认证
	public static final String URL_RENZHENG = API_BASE_ARD
			+ "user/UserCheck.aspx?";

	public static final String URL_GETRZINFO = API_BASE
			+ "user/UserCenter.aspx?userid=";
	// 实名认证失败
	public static final String URL_RZ_FAIL = API_BASE
			+ "user/UserErrorType.aspx?userID=";

	// 评论列表
	public static final String URL_COMMENT_LIST = API_BASE
			+ "bbs/PostAgainReply.aspx?postid=";

	// 回复或评论
	public static final String URL_REPLY_PINGLUN = API_BASE
			+ "user/UserReply.aspx?";
	// 上传个人头像
	public static final String URL_UPLOAD_USERHEAD = API_BASE
			+ "bbs/UploadAvatar.aspx?userid=";

	// 第三方登陆
	public static final String POST_THIRDLOGIN_INFO = API_BASE
			+ "user/register.aspx?";
	// 提现账号
	public static final String URL_BIND_ACCOUNT = API_BASE
			+ "user/EarningsSerch.aspx?userID=";

	public static final String URL_BIND_ACCOUNT_BIND = API_BASE
			+ "user/AddUserAccounts.aspx?";

	// 个人中心我的体验记录
	public static final String URL_USER_TIYAN = API_BASE
			+ "user/UserRecord.aspx?userid=";
	// 我的咨询记录
	public static final String URL_PHONEZX_RECORD = API_BASE
			+ "user/UserAdviceRecord.aspx?";
	// 给律师评价
	public static final String URL_PHONEZX_PJ = API_BASE
			+ "user/EUserRecSubmit.aspx?";

	// 获取验证码
	public static final String URL_GETYZM = API_BASE
			+ "AskInfo/MsgValidate.aspx?telephone=";
	// 验证码是否正确
	public static final String URL_ISYZM_RIGHT = API_BASE
			+ "AskInfo/CodeValidate.aspx?";

	// 法律资询>>具体分类的列表
	public static final String URL_FALVZIXUN = API_BASE_EWAP
			+ "bbs/newforumgroupslist.aspx?";
	// 法律资询>>具体分类的列表>>具体资询的内容列表
	public static final String URL_ZIXUN_LIST = API_BASE
			+ "bbs/AdviceListInfo.aspx?";
	// 电话资询热线
	public static final String URL_PHONE_ZX = API_BASE
			+ "AskInfo/AdvicePhoneRec.aspx?userID=";

	public static final String BBS_POST_POSTS = API_BASE_MAPI
			+ "bbs/newaddpost.aspx";

	/**
	 * Ends with '?' and is the base that GetUrlBBSLDetailPost appends its pairs to.
	 */
	public static final String BBS_POST_DETAIL = API_BASE_EWAP
			+ "bbs/newpost.aspx?";
	public static final String BBS_POST_REPLY = API_BASE_MAPI
			+ "bbs/newreplypost.aspx";
	public static final String BBS_POST_MYCONSULT = API_BASE_MAPI
			+ "user/userthread.aspx";

	public static final String BBS_POST_LAWERREPLY = API_BASE_MAPI
			+ "user/lawyerreply.aspx";
	// 支付
	public static final String BBS_POST_PAY = API_BASE_MAPI
			+ "user/checkalipay.aspx";

	/**
	 * The token is appended raw after 'UserToken='; nothing here encodes it.
	 */
	public static final String BBS_POST_GETLEFTMONEY = API_BASE_MAPI
			+ "bbs/checkusergold.aspx?UserToken=";

	// 律师类型列表
	public static final String BBS_GET_LAYERLIST = API_BASE_MAPI
			+ "book/newarealist.aspx?";

	// 获取律师列表
	public static final String URL_LAWER_LIST = API_BASE_ARD
			+ "ELaw/FindLawyer.aspx?";

	// 拨打电话
	public static final String URL_CALL = API_BASE + "user/CallBack.aspx?";
	// 充值
	public static final String URL_CALLMONEY = API_BASE + "user/EUserGold.aspx?";

	public static final String URL_FIRSTPAGE = API_BASE
			+ "ELaw/EHomePage.aspx";

	// 获取录音文件。
	public static final String URL_GET_RECORD = API_BASE
			+ "Cloud/CallRec.aspx?callSid=";

	// 律师状态检查
	public static final String URL_LOWERCHECK = API_BASE
			+ "ELaw/ElawyerCheck.aspx?";

	/**
	 * 对URL地址进行封装，将参数两两对应为 key、value 依次拼接到地址后面，
	 * 第一个参数前不加"&"号，其余参数之间用"&"连接
	 * 
	 * @param url
	 * @param args
	 * @return
	 */
	public static String GetURL(String url, String... args) {
		// Null or empty args return url untouched, with no log line.
		if (args != null && args.length > 0) {
			/*
			 * args [0] key [1] value [2] key,value ......
			 */
			for (int i = 0; i < args.length / 2; i++) {
				// The loop runs args.length / 2 times, so a trailing key without a value is
				// dropped: with three args only args[0] and args[1] are used.
				String key = args[2 * i];
				String argvalue = args[2 * i + 1];
				try {
					// Only the value is encoded; the key goes in as given.
					argvalue = URLEncoder.encode(argvalue, "UTF-8");
					// URLEncoder writes a space as '+', and a literal '+' has already become %2B,
					// so this only rewrites spaces. Example: 'a b+c' becomes 'a+b%2Bc', then
					// 'a%20b%2Bc'.
					argvalue = argvalue.replaceAll("\\+", "%20");
				} catch (UnsupportedEncodingException e) {
					// Java always supports UTF-8, but if encoding did fail the loop stops and the
					// pairs appended so far are kept.
					e.printStackTrace();
					break;
				}
				// No separator goes before the first pair, so the base must already end with '?'
				// or '&'. Example: GetURL(URL_USER_LOGIN_REQUEST, "u", "x", "p", "y") gives
				// ...user/Elogin.aspx?u=x&p=y.
				if (i == 0) {
					url += key + "=" + argvalue;
				} else {
					url += "&" + key + "=" + argvalue;
				}

			}
			// Logs the full address, query values included, at info level.
			Log.i("ApiConfig", "请求地址:" + url);
		}

		return url;

	}

	/**
	 * Encodes and joins pairs the same way as GetURL, with URL_FALVZIXUN (ending in '?') fixed as
	 * the base and its own log text.
	 */
	public static String GetUrlBBSList(String... args) {
		if (args != null && args.length > 0) {
			/*
			 * args [0] key [1] value [2] key,value ......
			 */
			String url = URL_FALVZIXUN;
			// An odd count drops the last key, as in GetURL.
			for (int i = 0; i < args.length / 2; i++) {
				String key = args[2 * i];
				String argvalue = args[2 * i + 1];
				try {
					argvalue = URLEncoder.encode(argvalue, "UTF-8");
					argvalue = argvalue.replaceAll("\\+", "%20");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// On an encoding failure, the address returned holds only the pairs before it.
					break;
				}
				if (i == 0) {
					url += key + "=" + argvalue;
				} else {
					url += "&" + key + "=" + argvalue;
				}

			}
			Log.i("ApiConfig", "GetUrlBBSList:" + url);
			return url;
		} else {
			// Null or empty args give the bare base with no query.
			return URL_FALVZIXUN;
		}

	}

	/**
	 * 获取帖子详情
	 * 
	 * @param args
	 * @return
	 */
	public static String GetUrlBBSLDetailPost(String... args) {
		// Same as GetUrlBBSList but on BBS_POST_DETAIL, the ewap 'newpost.aspx?' base; for
		// example, GetUrlBBSLDetailPost("id", "5") ends in newpost.aspx?id=5.
		if (args != null && args.length > 0) {
			/*
			 * args [0] key [1] value [2] key,value ......
			 */
			String url = BBS_POST_DETAIL;
			for (int i = 0; i < args.length / 2; i++) {
				String key = args[2 * i];
				String argvalue = args[2 * i + 1];
				try {
					argvalue = URLEncoder.encode(argvalue, "UTF-8");
					// Spaces end up as %20, the same as in GetURL.
					argvalue = argvalue.replaceAll("\\+", "%20");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					break;
				}
				if (i == 0) {
					url += key + "=" + argvalue;
				} else {
					url += "&" + key + "=" + argvalue;
				}

			}
			Log.i("ApiConfig", "GetUrlBBSLDetailPost:" + url);
			return url;
		} else {
			return BBS_POST_DETAIL;
		}

	}
}
