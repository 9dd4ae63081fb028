package com.telvivex.androidtv.views;

/**
 * ScrcoolTab的数据: the layout of one tab and the tab labels.
 */
public class ScrcoolTabAdapter {

	private int resource;
	private String[] data;

	/**
	 * Both are kept as passed, and the array is not copied: the resource is the layout of one tab,
	 * and the array holds one label per tab.
	 */
	public ScrcoolTabAdapter(int resource, String[] data) {
		this.resource = resource;
		this.data = data;
	}

	public int getResource() {
		return resource;
	}

	public String[] getData() {
		return data;
	}
}
