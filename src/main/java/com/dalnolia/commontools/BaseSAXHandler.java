/*
 * Records whether the SAX element being read is a Result (51), a Message (52) or something else
 * (0), and keeps the last text read. Subclasses act on each element's end through doEndElement,
 * after which the token is reset to 0.
 */
package com.dalnolia.commontools;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 服务器XML返回的解析基类：tmpToken是当前元素的编号（Result为51，Message为52，其他为0），
 * contentStr是当前读到的一段文字
 */
public abstract class BaseSAXHandler extends DefaultHandler {

	public static final int TOKEN_RESULT = 51;
	public static final int TOKEN_MESSAGE = 52;

	protected int tmpToken = 0;
	protected String contentStr = "";

	public BaseSAXHandler() {
		super();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Falls back to the qualified name when the parser leaves localName empty. The match
		// ignores case.
		String name = (localName == null || localName.length() == 0) ? qName
				: localName;
		if ("Result".equalsIgnoreCase(name)) {
			tmpToken = TOKEN_RESULT;
		} else if ("Message".equalsIgnoreCase(name)) {
			tmpToken = TOKEN_MESSAGE;
		} else {
			tmpToken = 0;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Each call replaces contentStr rather than appending, so doEndElement sees only the last
		// chunk of text the parser delivered.
		contentStr = new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		doEndElement(uri, localName, qName);
		// The reset comes after the subclass runs, so doEndElement still sees the token of the
		// element that just ended.
		tmpToken = 0;
	}

	public abstract void doEndElement(String uri, String localName,
			String qName);
}
