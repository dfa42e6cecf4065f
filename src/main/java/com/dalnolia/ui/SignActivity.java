/*
 * Daily sign-in screen. Each time it resumes, it asks the server for the user's sign-in status and
 * fills in the text and the button; with no stored user it offers login instead. Tapping the
 * button either opens login or sends the sign request. That response runs the same status refresh,
 * so the button turns gray and stops responding once the day is signed. errMSG keeps the last
 * message from the sign request and is what the handler's alerts display.
 */
package com.dalnolia.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalnolia.R;
import com.dalnolia.TieXueAndroidApplication;
import com.dalnolia.api.ApiConfig;
import com.dalnolia.assistant.ActivityJumpControl;
import com.dalnolia.assistant.UserManager;
import com.dalnolia.dialog.DialogAlert;
import com.dalnolia.dialog.DialogProgress;
import com.dalnolia.model.userEntity.User;
import com.dalnolia.net.volley.NetApiVolleyRequestUserSignInfo;
import com.dalnolia.net.volley.SimpleResult;
import com.dalnolia.ui.base.BaseActivity;
import com.dalnolia.utils.JSONUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class SignActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created by each sign request and dismissed in both its success and its error callback.
     */
    DialogProgress mProgress;
    String errMSG;
    RelativeLayout title_left_back_layout;
    Button mSignButton;

    TextView user_sign_info_textview;//用于显示签到情况的textview
    
    /**
     * Message 1 shows errMSG in an alert that closes the screen when cancelled; message 2 shows
     * it, with a fallback text when it is empty.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    DialogAlert alert = new DialogAlert(SignActivity.this, "签到提示", errMSG);
                    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    alert.show();
                    break;

                case 2:
                    String aMSG;
                    if (errMSG.equals("")) {
                        aMSG = "失败，请重试！";
                    } else {
                        aMSG = errMSG;
                    }
                    new DialogAlert(SignActivity.this, "提示", aMSG).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_sign);
        // Views are only bound here; status loading waits for onResume so that it runs again after
        // returning from login.
        InitView();
    }

    private void InitView() {
        title_left_back_layout = (RelativeLayout)findViewById(R.id.title_left_back_layout);
        title_left_back_layout.setOnClickListener(this);
        mSignButton = (Button)findViewById(R.id.btn_sign);
        mSignButton.setOnClickListener(this);
        user_sign_info_textview = (TextView)findViewById(R.id.user_sign_info_textview);
    }
    
    private void initData() {

        User user = UserManager.getUserManager(SignActivity.this).getUser();
        // Without a user only the labels change; the button still calls sign(), which opens login.
        if (user == null) {
            user_sign_info_textview.setText("登录后可签到");
            mSignButton.setText("登录签到");
        } else {
            Response.Listener<SimpleResult> responseListener = new Response.Listener<SimpleResult>() {
                @Override
                public void onResponse(SimpleResult returnReault) {
                    if (returnReault.isSuc()) {
                        // The result content is read as a map with the keys msg, haskeepdays, rank
                        // and total; which keys are used depends on msg.
                        HashMap<String,Object> list = (HashMap<String,Object>)returnReault.getObjectContent();
                        StringBuilder sb = new StringBuilder();
                        // For a signed day the text shows streak and rank, e.g. 5 days and rank 12
                        // give "今日已签到,连续签到天数5,今日签到排名12"; the click listener is removed so the
                        // button cannot sign again.
                        if (list.get("msg").toString().equals("已签到")) {
                            sb.append("今日已签到,");
                            sb.append("连续签到天数").append(list.get("haskeepdays").toString()).append(",今日签到排名").append(list.get("rank").toString());
                            mSignButton.setText("已签到");
                            mSignButton.setOnClickListener(null);
                            mSignButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_corner_bg_gray));
                        } else {
                            // Otherwise the text shows how many users have signed today.
                            sb.append("今日未签到,赶紧签到赚分吧,").append("今日已有").append(list.get("total").toString()).append("人签到");
                        }
                        user_sign_info_textview.setText(sb.toString());
                    } else {
                        Toast.makeText(SignActivity.this, "出现异常:"+returnReault.getMsg(), Toast.LENGTH_SHORT).show();
                        user_sign_info_textview.setText("请检查网络");
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(SignActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                }
    
            };
            // The status request carries the user token and goes on the application's shared
            // Volley queue.
            TieXueAndroidApplication.getInstance().mQueue.add(new NetApiVolleyRequestUserSignInfo(responseListener, errorListener, user.getUsertoken()));
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the status updates after a login or after signing.
        initData();
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.details_imageview_gohome || id == R.id.title_left_back_layout) 
            finish();
        else if (id == R.id.btn_sign)
            sign();
        
    }

    // 签到
    private void sign() {
        // The user is read again at click time, so a login made after onCreate is picked up.
        User mUser = UserManager.getUserManager(SignActivity.this).getUser();
        if (mUser == null) {
            ActivityJumpControl.getInstance(SignActivity.this).gotoUserLoginActivity();
        } else {
            getData(1, mUser.getUsertoken());
        }
    }

    /**
     * 发送签到请求
     * **/
    private void getData(final int mLoadStatus, String userToken) {
        // The progress dialog is shown before the request is queued.
        mProgress = DialogProgress.show(SignActivity.this, "正在签到...");
        StringBuilder sb = new StringBuilder();

        sb.append(ApiConfig.URL_USER_SIGN_REQUEST);// 签到url
        // The token is the only query parameter: prefix + "?token=" + token.
        sb.append("?token=");
        sb.append(userToken);

        String url = sb.toString();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // A missing ret defaults to 1, so only an explicit 0 counts as success.
                        int ret = JSONUtils.getInt(response, "ret", 1);
                        if (ret == 0) {
                            errMSG = response.optString("msg");
                            Toast.makeText(SignActivity.this, "签到成功", Toast.LENGTH_SHORT).show();
                        } else {
                            errMSG = response.optString("msg");
                            Toast.makeText(SignActivity.this, "签到失败:"+errMSG, Toast.LENGTH_SHORT).show();
                        }
                        // Reloads the status after either outcome, which disables the button once
                        // the server reports the day as signed.
                        initData();
                        mProgress.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errMSG = "网络错误";
                        Toast.makeText(SignActivity.this, "签到失败:网络错误", Toast.LENGTH_SHORT).show();
                        mProgress.dismiss();
                    }
                });
        TieXueAndroidApplication.getInstance().mQueue.add(request);
    }

    @Override
    protected String getPageTag() {
        return "SignActivity";
    }

}
