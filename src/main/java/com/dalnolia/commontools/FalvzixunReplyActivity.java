/*
 * Screen for replying to a legal consultation thread: the user types or dictates a reply, can
 * attach the two toolbar photos, and submits it. reply() posts the form on a background thread,
 * pulls ThreadID and PostID out of the response text, and passes the post ID to the main-thread
 * handler in msg.arg1. On success the handler asks the server to push a notification for the
 * thread through PushZixun, sets RESULT_OK and finishes. Voice input uses the iFlytek recognizer
 * dialog, whose partial results are merged by sequence number into the content box.
 */
package com.dalnolia.commontools;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnolia.R;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.AppManager;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.ui.base.InputToolBar;
import com.dalnolia.utils.ToastUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复法律资讯
 *
 */
public class FalvzixunReplyActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "FalvzixunReplyActivity";
	
	private TextView topTitleView;
	private TextView topBackView;
	private TextView topReplyView;
	
	private TextView titleView;
	private EditText contentView;
	private ImageView voiceView;
	
	private TextView submitView;
	

	//图片工具栏
	private View mInputToolBar = null; //图片选择工具栏
	/**
	 * Owns the image picker; reply() reads its two bitmaps, and onActivityResult feeds it the
	 * picker results.
	 */
	private InputToolBar mToolBar = null;	
	
	/**
	 * Heading text; initViews appends the caller's "title" extra, which yields "回复咨询:null" when
	 * that extra is absent.
	 */
	private String title = "回复咨询:";
	/**
	 * Last submitted reply text, set in reply() and reused by PushZixun as the notification body.
	 */
	private String content = "";
	
	/**
	 * Shown while the post is in flight and dismissed by the handler on either outcome.
	 */
	private ProgressDialog prgDialog;
	
	//讯飞语音转换
    // 语音听写对象
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog mIatDialog;
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	
	/**
	 * Passed as engine_type by setParam each time dictation starts.
	 */
	private String mEngineType = "cloud";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.falvzixun_reply);
		
		AppManager.getAppManager().addActivity(this);
				
		// mInitListener is an instance field initializer, so it is already set when the recognizer
		// and dialog below are created, even though it is declared further down.
		initViews();
		
		// 初始化识别对象
		mIat = SpeechRecognizer.createRecognizer(FalvzixunReplyActivity.this, mInitListener);
		// 初始化听写Dialog
		mIatDialog = new RecognizerDialog(FalvzixunReplyActivity.this, mInitListener);

	}
	
	/**
	 * The same tag goes to FlowerCollector page start and page end, so the two calls pair up.
	 */
	protected String getPageTag() {		
		return "FalvzixunReplyActivity";
	}

	private void initViews() {
		
		mInputToolBar = (View) findViewById(R.id.image_holder);
		mToolBar = new InputToolBar(this, mInputToolBar, 2);
		
		title = title + getIntent().getStringExtra("title");
		
		topTitleView = (TextView) findViewById(R.id.title);
		topBackView = (TextView) findViewById(R.id.back);
		topReplyView = (TextView) findViewById(R.id.txTitleRightButton);
		submitView = (TextView) findViewById(R.id.submit);
		
	    topReplyView.setText("回复");
	    // The header reply button is hidden, so in practice the submit button is the visible way
	    // to call reply().
	    topReplyView.setVisibility(View.GONE);
		topTitleView.setText("咨询回复");

		topBackView.setOnClickListener(this);
		topReplyView.setOnClickListener(this);
		submitView.setOnClickListener(this);		
		
		titleView = (TextView) findViewById(R.id.falvzixun_reply_title);
		contentView = (EditText) findViewById(R.id.falvzixun_reply_content);
		voiceView = (ImageView) findViewById(R.id.falvzixun_reply_voice);
		
		titleView.setText(title);
		
		voiceView.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		if (id == R.id.back) {
			//返回
			this.finish();
		} else if (id == R.id.txTitleRightButton) {
			//回复操作
			reply();
		} else if (id == R.id.falvzixun_reply_voice) {
			//设置文字内容,通过语音听写
			setVoiceContent();
			
		} else if (id == R.id.submit) {
			
			reply();
		} 
		
	}
	
	/**
	 * Written by the upload thread before it posts its message, then read by PushZixun on the main
	 * thread after that message arrives.
	 */
	private String threadID;
	
    /**
     * Validates, shows progress, then uploads off the main thread because the post call blocks;
     * the outcome comes back only through handler.
     */
    private void reply() {
    	content = contentView.getText().toString().trim();
    	// Checked after trim, so whitespace-only input is rejected before any dialog appears.
    	if (TextUtils.isEmpty(content)) {
    		Toast.makeText(this, "回复的内容不能为空", 1000).show();
    		return;
    	}

    	prgDialog = new ProgressDialog(this);
    	prgDialog.setIndeterminate(false);
    	this.prgDialog.show();
    	
    	// Bitmaps are read on the UI thread before the worker starts, so the upload uses this
    	// snapshot.
    	final Bitmap bitmap1 = mToolBar.getPhotoBitmap();
    	final Bitmap bitmap2 = mToolBar.getPhoto2Bitmap();
    	
    	new Thread() {
    		public void run() {
    	        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
    	        parameters.add(new BasicNameValuePair("QuotedFloor", "-1"));    	        
    	        parameters.add(new BasicNameValuePair("Content", content));
    	        // getIntExtra falls back to 0 when the caller passed no threadid.
    	        parameters.add(new BasicNameValuePair("ThreadID", getIntent().getIntExtra("threadid", 0)+""));
    	        parameters.add(new BasicNameValuePair("UserToken", UserManager.getUserManager(FalvzixunReplyActivity.this).getUser().getUsertoken()));
    	        parameters.add(new BasicNameValuePair("app", "android"));
	
    			MyPostTool tool = new MyPostTool();
    			String con = tool.post(ApiConfig.BBS_POST_REPLY, parameters,bitmap1,bitmap2);
    			
    			// Example: a response holding <ThreadID>12</ThreadID> and <PostID>345</PostID>
    			// gives threadID "12" and arg1 345, which the handler treats as success; a
    			// response without <ThreadID> sends -1.
    			if (con.contains("<ThreadID>")) {
					threadID = con.substring(con.indexOf("<ThreadID>")+"<ThreadID>".length(), con.indexOf("</ThreadID>"));
					String postid = con.substring(con.indexOf("<PostID>")+"<PostID>".length(), con.indexOf("</PostID>"));
					
					Log.i(TAG, "threadid=" +threadID+"  postid="+postid);
					
					int rescode = Integer.parseInt(postid);
					
		    		Message msg = new Message();
		    		msg.arg1 = rescode;
		    		handler.sendMessage(msg);					
				}  else {
		    		Message msg = new Message();
		    		msg.arg1 = -1;
		    		handler.sendMessage(msg);
				}
    		}
    	}.start();
    	
    }
    
/**
 * Created on the main thread, so handleMessage runs there and may touch views. Only arg1 above
 * zero counts as success, so a post ID of 0 reports failure just like -1.
 */
private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 > 0) {
				//回复成功
				//推送跟帖通知
				PushZixun();
				
				ToastUtil.showShortToast(FalvzixunReplyActivity.this, "回复成功!");	
				FalvzixunReplyActivity.this.setResult(RESULT_OK);
				FalvzixunReplyActivity.this.finish();
				
				if (prgDialog != null)
					prgDialog.dismiss();				
			} else {
				if (prgDialog != null)
					prgDialog.dismiss();
				
				ToastUtil.showShortToast(FalvzixunReplyActivity.this, "回复失败!");	
			}
		}
	};

	/**
	 * Fire-and-forget GET asking the server to notify the thread; its result is only logged and
	 * never changes the screen.
	 */
	private void PushZixun() {
		
		 // 回复内容作为查询参数需编码
		 String encodedContent = content;
		 try {
			 // Percent-encoding keeps characters such as & or spaces in the reply from splitting
			 // the query; if it throws, the raw text is sent.
			 encodedContent = URLEncoder.encode(content, "UTF-8");
		 } catch (UnsupportedEncodingException e) {
			 e.printStackTrace();
		 }
		 AsyncHttpClient httpClient = new AsyncHttpClient();
		 String searchUrl = ApiConfig.URL_PUSH2USER+"threadID="+threadID
				 					+"&content="+encodedContent
				 					+"&appName=E法务";
		 Log.i(TAG, "推送URL::"+searchUrl);
		    httpClient.get(searchUrl, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String response = "";
					
					try {
						 response = new String(responseBody, "UTF-8");  
						 Log.i(TAG, "推送结果 : "+response);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error, String response) {
					Log.i(TAG, "推送失败::"+response);
					
				}
			});
		
		
	}
    
    @Override
	protected void onDestroy() {
		// Stops any dictation in progress before releasing the recognizer.
		mIat.cancel();
		mIat.destroy();
		AppManager.getAppManager().finishActivity();
		super.onDestroy();
	}
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Every result, whatever its requestCode, goes to the toolbar, which later supplies the
		// bitmaps reply() attaches.
		mToolBar.getBitmapFile(requestCode, resultCode, data);
	}
    @Override
	protected void onResume() {
		// Page start here and page end in onPause bracket each visible period for the analytics
		// collector.
		FlowerCollector.onResume(this);
		FlowerCollector.onPageStart(getPageTag());
		super.onResume();
	}
	@Override
	protected void onPause() {
		FlowerCollector.onPageEnd(getPageTag());
		FlowerCollector.onPause(this);
		super.onPause();
	}
	
	/**
	 * 语音听写
	 */
	private void setVoiceContent() {
		// Drops fragments from an earlier dictation so the new session does not append to them.
		mIatResults.clear();
		// 设置参数
		setParam();

		// 显示听写对话框
		mIatDialog.setListener(recognizerDialogListener);
		// The listener is set just before showing, so this session's results go to printResult.
		mIatDialog.show();
		showTip("请开始说话");
	}
	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {

			Log.e("voicetag", "SpeechRecognizer init() code = " + code);
			// Any nonzero code means the engine did not initialise; the user only sees it as a
			// toast.
			if (code != 0) {
				Toast.makeText(FalvzixunReplyActivity.this, "初始化失败，错误码：" + code,
						1000).show();
			}
		}
	};
	/**
	 * 听写UI监听器
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		// Called for each partial result; isLast is ignored because printResult rebuilds the whole
		// text every time.
		public void onResult(RecognizerResult results, boolean isLast) {
			
			printResult(results);

		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
		}

	};
	
	/**
	 * Stores each fragment under its sn value, so a repeated sn overwrites rather than duplicates,
	 * and LinkedHashMap keeps arrival order for the join. If the JSON cannot be parsed, sn stays
	 * null and the fragment goes under the null key.
	 */
	private void printResult(RecognizerResult results) {
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}

		// Replaces the whole box, so text typed before dictation is overwritten; the cursor then
		// moves to the end.
		contentView.setText(resultBuffer.toString());
		contentView.setSelection(contentView.length());
	}
	private void showTip(final String str) {
		Toast.makeText(FalvzixunReplyActivity.this, str, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 参数设置
	 */
	public void setParam() {
		// 清空参数
		mIat.setParameter("params", null);

		// 设置听写引擎
		mIat.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");

		// 设置语言
		mIat.setParameter("language", "zh_cn");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", "4000");

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos", "1000");

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", "0");

		// 设置音频保存路径
		mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()+"/iflytek/wavaudio.pcm");

		// 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
		mIat.setParameter("asr_dwa", "0");
		
	}    
}
