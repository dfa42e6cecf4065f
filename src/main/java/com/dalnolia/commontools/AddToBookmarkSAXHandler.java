/*
 * Copies text parsed from a bookmark reply into the AddToBookmark given to the constructor, which
 * the caller then reads back.
 */
package com.dalnolia.commontools;

import org.xml.sax.SAXException;

public class AddToBookmarkSAXHandler extends BaseSAXHandler {
	private AddToBookmark mMark = null;

	public AddToBookmarkSAXHandler(AddToBookmark mark) {
		super();
		mMark = mark;
	}
	
	public AddToBookmark getAddToBookmark() {
		return mMark;
	}

	@Override
	public void doEndElement(String uri, String localName, String qName) {

	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// tmpToken and contentStr come from the base call above; message chunks are appended
		// because SAX may split one element's text across calls, while the result is overwritten.
		switch (tmpToken) {
        case TOKEN_RESULT:
        	mMark.setResult(contentStr);
            break;
        case TOKEN_MESSAGE:
        	mMark.setMessage(mMark.getMessage() + contentStr);
            break;
        default:
        	break;
		}
	}

}
