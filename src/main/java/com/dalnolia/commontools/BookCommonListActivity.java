/*
 * Shows the scores and comments users gave a lawyer by filling in LawerAlbumActivity's hooks: the
 * layout, the lawyer id from the "bookID" extra, the key "comments", the page title built from the
 * name, and the row view for each comment.
 */
package com.dalnolia.commontools;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnolia.R;

import org.json.JSONObject;

/**
 * 律师的评价：律师资料（getlawyerinfo.aspx）中用户给的评分和评价 comments
 */
public class BookCommonListActivity extends LawerAlbumActivity {

	@Override
	protected int layout() {
		return R.layout.activity_book_comments;
	}

	@Override
	protected int lawerId() {
		return getIntent().getIntExtra("bookID", 0);
	}

	@Override
	protected String key() {
		return "comments";
	}

	@Override
	protected String title(String name) {
		return name + "律师的评价";
	}

	@Override
	protected View itemView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when the list supplies one; otherwise a new row is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(this).inflate(R.layout.book_comment_item, null);
		}
		// Each row comes from one JSON object. optString gives empty text for a missing field, so
		// a comment without a score shows just the name followed by "  分".
		JSONObject c = items.optJSONObject(position);
		((TextView) convertView.findViewById(R.id.comment_user)).setText(
				c.optString("UserName") + "  " + c.optString("Score") + "分");
		((TextView) convertView.findViewById(R.id.comment_content)).setText(c.optString("Content"));
		((TextView) convertView.findViewById(R.id.comment_date)).setText(c.optString("CreateDate"));
		return convertView;
	}
}
