/*
 * Withdrawal screen of MyProfitMainActivity; an instance initializer sets its title, balance label
 * and amount key before any lifecycle method.
 */
package com.dalnolia.ui;

import com.dalnolia.commontools.MyProfitMainActivity;

/**
 * 申请提现：账户余额和提现账号，可绑定提现账号（与我的收益同一界面）
 */
public class SqtxActivity extends MyProfitMainActivity {
	{
		titleText = "申请提现";
		amountLabel = "账户余额";
		amountKey = "Gold";
	}
}
