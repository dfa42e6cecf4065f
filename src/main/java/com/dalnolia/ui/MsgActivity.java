/*
 * Hosts two message pages, MyMsgFragment and SystemMsgFragment, in a ScrollViewPager kept in step
 * with two radio tabs. onCreate must call initView first, because initViewPager needs the pager
 * and tabs it finds. initData comes last, because it fills the adapter that initViewPager creates.
 * Swiping checks the matching tab, and checking a tab moves the pager without animation, while
 * mOldSelect stops a repeated check of the same tab from moving it again. The activity registers
 * itself with AppManager on creation and calls finishActivity for itself on destroy.
 */
package com.dalnolia.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.dalnolia.R;
import com.dalnolia.adapter.HomeFragmentPagerAdapter;
import com.dalnolia.assistant.AppManager;
import com.dalnolia.ui.base.BaseFragment;
import com.dalnolia.ui.base.BaseFragmentActivity;
import com.dalnolia.view.MyMsgFragment;
import com.dalnolia.view.SystemMsgFragment;
import com.dalnolia.widget.ScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 */
public class MsgActivity extends BaseFragmentActivity implements OnClickListener
{
	private RadioButton msg_tab_my;
	private RadioButton msg_tab_system;
	private ScrollViewPager viewPager;    
	private HomeFragmentPagerAdapter mPageAdapter;
	/**
	 * 0 until a tab is first checked, then 1 for the first tab and 2 for the second.
	 */
	public int mOldSelect;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_msg);
        AppManager.getAppManager().addActivity(this);
        initView();
        initViewPager();
        initData();
        
    }
    
	private void initView() {
		RelativeLayout title_left_back_layout = (RelativeLayout)findViewById(R.id.title_left_back_layout);
		title_left_back_layout.setOnClickListener(this);
		
		viewPager = (ScrollViewPager) findViewById(R.id.scrollViewPager1);  
		msg_tab_my = (RadioButton)findViewById(R.id.msg_my_button);
		msg_tab_system = (RadioButton)findViewById(R.id.msg_system_button);
	}
    
	private void initViewPager() {
		mPageAdapter = new HomeFragmentPagerAdapter(getSupportFragmentManager());
        // A limit of 2 keeps both pages held offscreen, so switching between them does not rebuild
        // either one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(mPageAdapter);
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Example: swiping to page 1 checks the second tab, which fires the checked
                // listener below; mOldSelect becomes 2 and setCurrentItem(1) targets the page
                // already shown.
                switch (position) {
                    case 0:
                    	msg_tab_my.setChecked(true);
                        break;
                    case 1:
                    	msg_tab_system.setChecked(true);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        
        RadioButton.OnCheckedChangeListener listener = new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switch (buttonView.getId()) {
                    case R.id.msg_my_button:
                    	// Moves the pager only when the checked tab differs from mOldSelect; if
                    	// the first tab is unchecked while mOldSelect is still 1, it is checked
                    	// again, so the current tab cannot be left cleared.
                    	if (isChecked && mOldSelect != 1)
                    	{     
                    		mOldSelect = 1;                    				          		
                        	viewPager.setCurrentItem(0,false);
                    	}	
                    	else if (mOldSelect == 1) {                    		
                    		msg_tab_my.setChecked(true);	                    		
                    	}
                        break;
                    case R.id.msg_system_button:
                    	if (isChecked && mOldSelect != 2)
                    	{
                    		mOldSelect = 2;                    		                    
                    		viewPager.setCurrentItem(1,false);
                    	}
                    	else if (mOldSelect == 2)
                    	{                        		
                    		msg_tab_system.setChecked(true);
                    	}
                        break;
                }
            }
        };
        msg_tab_my.setOnCheckedChangeListener(listener);
        msg_tab_system.setOnCheckedChangeListener(listener);
	}
	
	/** viewpager加载数据*/
   	private void initData()
   	{
   		// The adapter is cleared and the pager's child views removed before the two fragments are
   		// added; their order makes page 0 MyMsgFragment and page 1 SystemMsgFragment, matching the
   		// tab cases above.
   		mPageAdapter.Clear();
   		viewPager.removeAllViews();
   		List<BaseFragment> list = new ArrayList<BaseFragment>();
   		list.add(new MyMsgFragment());
   		list.add(new SystemMsgFragment());
   		mPageAdapter.addFragment(list);
   		viewPager.setFragmentList(list);
   		viewPager.setVisibility(View.VISIBLE);
   		viewPager.setCurrentItem(0);
   	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Both the title back area and the home icon close the screen.
		case R.id.title_left_back_layout:
		case R.id.details_imageview_gohome:
			finish();
			break;
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addActivity call in onCreate, handing this instance to AppManager's
        // finishActivity when it is destroyed.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected String getPageTag() {
        return "MsgActivity";
    }


}
