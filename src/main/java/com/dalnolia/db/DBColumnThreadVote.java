/*
 * Describes the ThreadVote cache table, which keeps a vote type and a timestamp for each thread
 * id. Its name, content URI and column map are exposed through the DatabaseColumn overrides.
 */
package com.dalnolia.db;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存投票帖子信息
 */
public class DBColumnThreadVote extends DatabaseColumn {
    /**
     * 表名
     */
    public final static String TABLE_NAME = "ThreadVote";

    /**
     * 表内容
     */
    public final static Uri CONTENT_URI = Uri.parse("content://com.dalnolia.provider/ThreadVote");

    /**
     * 主题id 唯一标示
     */
    public final static String CNAME_THREADID = "threadid";

    /**
     * 操作类型
     */
    public final static String CNAME_VOTETYPE = "votetype";

    /**
     * 缓存时间
     */
    public final static String CNAME_CREATETIMESTAMP = "createtimestamp";

    /**
     * Maps each column name to its SQL type. Declaring threadid as integer primary key limits the
     * table to one row per thread. Because this is a HashMap, the column order seen when iterating
     * is not fixed.
     */
    private static final Map<String, String> mColumnMap = new HashMap<String, String>();

    static {
        mColumnMap.put(CNAME_THREADID, "integer primary key");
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
