/*
 * Holds the fields of one add-bookmark request and turns them into form parameters for a POST. The
 * result and message fields it inherits from ResultWithMessage are filled later by
 * AddToBookmarkSAXHandler from the server's reply, so one instance carries both the request and
 * its outcome.
 */
package com.dalnolia.commontools;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddToBookmark extends com.dalnolia.model.baseEntity.ResultWithMessage implements IPostObject, Serializable{
 
    private String mUserToken;
    private String mTitle;
    private int mBookID;
    private int mChapterID;
    
    public AddToBookmark(String token, String title, int bookId, int chapterId) {
        // The token and title are copied, so a null token or title makes the constructor throw
        // NullPointerException.
        mUserToken = new String(token);
        mTitle = new String(title);
        mBookID = bookId;
        mChapterID = chapterId;
    }
    
    public String getTitle() {
        return mTitle;
    }
    
    /**
     * Percent-encodes the title using the GB2312 charset, with spaces becoming '+', e.g. "a b"
     * gives "a+b"; returns null if the charset is unsupported.
     */
    public String getTitleEncode() {
        String retval = null;
        try {
            retval = URLEncoder.encode(mTitle,"GB2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        return retval;
    }
    
    public String getUserToken() {
        return mUserToken;
    }
    
    public int getBookID() {
        return mBookID;
    }
    
    public int getChapterID() {
        return mChapterID;
    }

    @Override
    public List<NameValuePair> getParams() {
        // Four parameters in a fixed order; the title goes in raw rather than encoded, and the ids
        // as decimal strings, e.g. 12 becomes "12".
        List<NameValuePair> retval = new ArrayList<NameValuePair>();
        retval.add(new BasicNameValuePair("UserToken",mUserToken));
        retval.add(new BasicNameValuePair("Title",mTitle));
        retval.add(new BasicNameValuePair("BookID",String.valueOf(mBookID)));
        retval.add(new BasicNameValuePair("ChapterID",String.valueOf(mChapterID)));
        return retval;
    }
    
    
}
