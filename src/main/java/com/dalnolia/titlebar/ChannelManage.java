/*
 * Keeps one manager per SQLHelper over the channel table and makes sure at least one selected
 * channel exists. getManage builds or reuses the instance and seeds default selected channels
 * whenever none is found. getAllChannel turns the DAO's string maps back into ChannelItem objects,
 * and saveOtherChannel stores unselected ones.
 */
package com.dalnolia.titlebar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 栏目管理：用户选中的栏目（selected=1）和服务器给出的其他栏目（selected=0）
 */
public class ChannelManage {
	/**
	 * The single instance is replaced whenever getManage receives a different helper.
	 */
	public static ChannelManage channelManage;
	/** 默认的用户选中栏目，栏目表里没有选中栏目时写入 */
	public static List<ChannelItem> defaultUserChannels;
	/** 服务器给出的、用户未选中的其他栏目 */
	public static List<ChannelItem> defaultOtherChannels;
	private SQLHelper sqlHelper;
	private ChannelDao channelDao;

	static {
		defaultUserChannels = new ArrayList<ChannelItem>();
		defaultOtherChannels = new ArrayList<ChannelItem>();
		// The default selected channel has id -1, order 0 and selected 1.
		defaultUserChannels.add(new ChannelItem(-1, "推荐", 0, 1));
	}

	private ChannelManage(SQLHelper dbHelper) {
		sqlHelper = dbHelper;
		channelDao = new ChannelDao(dbHelper);
	}

	/** 初始化栏目管理类 */
	public static ChannelManage getManage(SQLHelper dbHelper) {
		// The reference comparison means a new helper object, even for the same database file,
		// builds a new manager.
		if (channelManage == null || channelManage.sqlHelper != dbHelper) {
			channelManage = new ChannelManage(dbHelper);
		}
		// This runs on every getManage call, not only on creation, so defaults come back if all
		// selected rows were deleted.
		channelManage.initDefaultChannel();
		return channelManage;
	}

	/** 栏目表没有用户选中的栏目时写入默认栏目 */
	private void initDefaultChannel() {
		// Only rows with selected equal to 1 count; unselected rows alone still trigger seeding.
		if (channelDao.listCache(SQLHelper.SELECTED + "= ?",
				new String[] { "1" }).isEmpty()) {
			for (ChannelItem item : defaultUserChannels) {
				channelDao.addCache(item);
			}
		}
	}

	/** 清除所有的栏目 */
	public void deleteAllChannel() {
		channelDao.clearFeedTable();
	}

	/** 删除用户未选中的栏目 */
	public void deleteNotSeleted() {
		channelDao.deleteCache(SQLHelper.SELECTED + "= ?",
				new String[] { "0" });
	}

	/** 获取所有栏目：先是选中的，再是其他的，各按排序位置 */
	public List<ChannelItem> getAllChannel() {
		List<ChannelItem> list = new ArrayList<ChannelItem>();
		for (Map<String, String> map : channelDao.listCache(null, null)) {
			// listCache turns null columns into empty strings, and Integer.valueOf throws
			// NumberFormatException on such a value.
			list.add(new ChannelItem(Integer.valueOf(map.get(SQLHelper.ID)),
					map.get(SQLHelper.NAME), Integer.valueOf(map
							.get(SQLHelper.ORDERID)), Integer.valueOf(map
							.get(SQLHelper.SELECTED))));
		}
		return list;
	}

	/** 保存其他栏目 */
	public void saveOtherChannel(List<ChannelItem> otherList) {
		// Each item's order becomes its list index and its flag becomes 0, which changes the
		// caller's objects. Rows are appended, so existing unselected rows remain unless
		// deleteNotSeleted runs first.
		for (int i = 0; i < otherList.size(); i++) {
			ChannelItem channelItem = otherList.get(i);
			channelItem.setOrderId(i);
			channelItem.setSelected(0);
			channelDao.addCache(channelItem);
		}
	}
}
