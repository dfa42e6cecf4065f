/*
 * Serializable pair of a channel's id and name, both kept as strings; toString prints both.
 */
package com.dalnolia.model;

import java.io.Serializable;

/**
 * 服务器的栏目
 */
public class ChannelEntity implements Serializable {
	private String ChannelID;
	private String ChannelName;

	public String getChannelID() {
		return ChannelID;
	}

	public void setChannelID(String channelID) {
		ChannelID = channelID;
	}

	public String getChannelName() {
		return ChannelName;
	}

	public void setChannelName(String channelName) {
		ChannelName = channelName;
	}

	@Override
	public String toString() {
		return "ChannelEntity [ChannelID=" + ChannelID + ", ChannelName="
				+ ChannelName + "]";
	}
}
