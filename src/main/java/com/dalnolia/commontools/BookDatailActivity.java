/*
 * Displays a lawyer's profile taken entirely from intent extras, with no network call. Every field
 * except the name falls back to 未知 when its extra is missing or empty. The address passes through
 * place before display.
 */
package com.dalnolia.commontools;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalnolia.R;

/**
 * 律师详情：显示调用方带来的律师资料。
 * bookID 律师id，bookName 姓名，authorName 电话，address 所在地（"纬度-经度_地址"时只显示地址），
 * goodComm 等级，commNum 执业年限，createDate 账号。
 */
public class BookDatailActivity extends LawerPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPage(R.layout.activity_book_detail, "律师详情");

		String bookName = getIntent().getStringExtra("bookName");
		String authorName = getIntent().getStringExtra("authorName");
		String address = getIntent().getStringExtra("address");
		String goodComm = getIntent().getStringExtra("goodComm");
		String commNum = getIntent().getStringExtra("commNum");
		String createDate = getIntent().getStringExtra("createDate");

		((TextView) findViewById(R.id.book_name)).setText(bookName + "律师");
		((TextView) findViewById(R.id.book_phone)).setText("电话：" + text(authorName));
		((TextView) findViewById(R.id.book_address)).setText("地址：" + text(place(address)));
		((TextView) findViewById(R.id.book_grade)).setText("等级：" + text(goodComm));
		((TextView) findViewById(R.id.book_years)).setText("执业年限："
				+ (TextUtils.isEmpty(commNum) ? "未知" : commNum + "年"));
		((TextView) findViewById(R.id.book_account)).setText("账号：" + text(createDate));
	}

	/** "纬度-经度_地址" 取地址部分，其他原样 */
	static String place(String address) {
		// Requires both "-" and "_" anywhere in the text, then keeps what follows the first "_".
		// For example, "39.9-116.4_朝阳区某路" becomes "朝阳区某路", while "朝阳区" is returned unchanged. A
		// null passes through, and text then shows 未知.
		if (address != null && address.contains("-") && address.contains("_")) {
			return address.substring(address.indexOf("_") + 1);
		}
		return address;
	}

	private static String text(String s) {
		return TextUtils.isEmpty(s) ? "未知" : s;
	}

}
