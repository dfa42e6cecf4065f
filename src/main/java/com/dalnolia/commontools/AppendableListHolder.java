/*
 * Base class for list row holders. The two-argument constructor inflates the subclass's layout
 * into one view kept for the holder's whole life. Subclasses fill that view per position.
 */
package com.dalnolia.commontools;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public abstract class AppendableListHolder {
	protected View mView = null;
	protected IListableObject mObject = null;
	protected Activity mOwner = null;
	protected LayoutInflater mInflater;
	
	/**
	 * Leaves every field null, so getView returns null until the fields are set.
	 */
	public AppendableListHolder(){
		
	}
	
	public AppendableListHolder(Activity owner , IListableObject object){
		mOwner  = owner;
		mObject = object;
		// Called while the superclass is still being constructed, so overrides must not read
		// subclass fields.
		int mLayout = initLayout();
		mInflater = (LayoutInflater)mOwner.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = mInflater.inflate(mLayout, null);
	}
	
	protected abstract int initLayout();
	
	protected abstract void fillItem(int index);
	
	public void doWhenSelect(int selected_index, int position){
		
	}
	
	/**
	 * pos is ignored; the same inflated view is always returned.
	 */
	public View getView(int pos){
		return mView;
	}
}
