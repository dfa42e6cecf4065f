/*
 * Checks the friend list of user 1. tapFriend builds the list, expects three friends, taps one
 * through MsgRows and returns the intent that tap started. Here that intent opens the message
 * form, carrying the friend's id and name.
 */
package com.dalnolia.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalnolia.AppTest;
import com.dalnolia.R;
import com.dalnolia.model.userEntity.Friend;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyFriendTest extends AppTest {

	/** The user's friend list; a tap on row index gives the intent of the message form. */
	static Intent tapFriend(int index) {
		MyFriendActivity a = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
		waitFor(() -> MsgRows.count(a, R.id.ListView_MyFriend_List) >= 0);
		assertEquals(3, MsgRows.count(a, R.id.ListView_MyFriend_List));
		// Index 1 is tapped at list position 2, after the pull header.
		MsgRows.tap(a, R.id.ListView_MyFriend_List, index);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void listsFriendsAndOpensTheMessageForm() {
		loginAs("1");
		Intent next = tapFriend(1);
		assertEquals(SendMsgActivity.class.getName(), next.getComponent().getClassName());
		Friend friend = (Friend) next.getSerializableExtra("friend");
		assertEquals(6, friend.getFriendID());
		assertEquals("石头", friend.getUserName());
	}
}
