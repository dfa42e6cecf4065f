/*
 * Describes the CommentVote cache table, which holds one vote type and one timestamp per comment
 * id. It reports the table name, content URI and column map through the DatabaseColumn overrides,
 * so shared code can work with the table without knowing its columns.
 */
package com.dalnolia.db;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存评论投票信息
 */
public class DBColumnCommentVote extends DatabaseColumn {
    /**
     * 表名
     */
    public final static String TABLE_NAME = "CommentVote";

    /**
     * 表内容
     */
    public final static Uri CONTENT_URI = Uri
            .parse("content://com.dalnolia.provider/CommentVote");

    /**
     * 楼层id唯一标示
     */
    public final static String CNAME_COMMENTID = "commentid";

    /**
     * 操作类型
     */
    public final static String CNAME_VOTETYPE = "votetype";

    /**
     * 缓存时间
     */
    public final static String CNAME_CREATETIMESTAMP = "createtimestamp";

    /**
     * Maps each column name to its SQL type. As an integer primary key, commentid allows at most
     * one row per comment. HashMap iteration follows no fixed order, so code that walks this map
     * sees the columns in no set sequence.
     */
    private static final Map<String, String> mColumnMap = new HashMap<String, String>();
    static {
        mColumnMap.put(CNAME_COMMENTID, "integer primary key");
        mColumnMap.put(CNAME_VOTETYPE, "integer");
        mColumnMap.put(CNAME_CREATETIMESTAMP, "integer");
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public Uri getTableContent() {
        return CONTENT_URI;
    }

    @Override
    protected Map<String, String> getTableMap() {
        return mColumnMap;
    }

}
