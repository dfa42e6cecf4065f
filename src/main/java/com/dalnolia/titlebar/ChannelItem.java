/*
 * Serializable record of one channel: id, name, order position and selected flag.
 */
package com.dalnolia.titlebar;

import java.io.Serializable;

/**
 * 栏目项：id，名称，排序位置，是否为用户选中的栏目（1选中，0未选中）
 */
public class ChannelItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private int orderId;
	/**
	 * 1 marks a channel the user has chosen and 0 one they have not; ChannelManage and the list
	 * sort both depend on these two values.
	 */
	private int selected;

	public ChannelItem() {
	}

	public ChannelItem(int id, String name, int orderId, int selected) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		// Lists all four fields for logging and debugging.
		return "ChannelItem [id=" + id + ", name=" + name + ", orderId="
				+ orderId + ", selected=" + selected + "]";
	}
}
