/*
 * Immutable popup entry: an action id, the row title and an icon drawable.
 */
package com.telvivex.androidtv.quickaction;

import android.graphics.drawable.Drawable;

/**
 * 弹出列表的一项: id, title and an optional icon.
 */
public class ActionItem {

	private int actionId;
	private String title;
	private Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * May be null; QuickAction then draws the row with no left icon.
	 */
	public Drawable getIcon() {
		return icon;
	}
}
