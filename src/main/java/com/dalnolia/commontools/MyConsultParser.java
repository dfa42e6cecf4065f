/*
 * Turns the consult-list XML into entities with a pull parser. A consult start tag begins a new
 * entity, text under a known child tag fills the matching field, and the consult end tag adds the
 * entity to the list. Numbers that fail to parse become 0.
 */
package com.dalnolia.commontools;

import android.util.Xml;

import com.dalnolia.model.bbsEntity.BBSMyConsultEntity;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析"我的咨询"/"我的解答"返回的XML：
 * &lt;consults&gt;&lt;consult&gt;&lt;threadid/&gt;&lt;subject/&gt;&lt;postdate/&gt;&lt;totalreplies/&gt;&lt;advicestatus/&gt;&lt;/consult&gt;...&lt;/consults&gt;
 */
public class MyConsultParser {

	/**
	 * 从不返回null：内容为空或无法解析时返回已解析出的条目（可能为空列表）
	 */
	public static ArrayList<BBSMyConsultEntity> parseXML2MyConsult(String xml) {
		ArrayList<BBSMyConsultEntity> list = new ArrayList<BBSMyConsultEntity>();
		if (xml == null || xml.trim().length() == 0) {
			return list;
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml.trim()));
			BBSMyConsultEntity item = null;
			String tag = null;
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					// Tag names are lower-cased, so ThreadID and threadid match alike.
					tag = parser.getName().toLowerCase();
					if ("consult".equals(tag)) {
						item = new BBSMyConsultEntity();
					}
				} else if (event == XmlPullParser.TEXT && item != null && tag != null) {
					String text = parser.getText().trim();
					if ("threadid".equals(tag)) {
						item.setThreadid(toInt(text));
					} else if ("subject".equals(tag)) {
						item.setSubject(text);
					} else if ("postdate".equals(tag)) {
						item.setPostDate(text);
					} else if ("totalreplies".equals(tag)) {
						item.setTotalreplies(toInt(text));
					} else if ("advicestatus".equals(tag)) {
						item.setAdviceStatus(toInt(text));
					}
				} else if (event == XmlPullParser.END_TAG) {
					// Only a closing consult adds the entity; any end tag clears tag so the
					// whitespace that follows is not taken as field text.
					if ("consult".equals(parser.getName().toLowerCase()) && item != null) {
						list.add(item);
						item = null;
					}
					tag = null;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Empty or non-numeric text gives 0. Example: "12" gives 12, "" gives 0.
	 */
	private static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
