package com.privevia.items;

/**
 * A list entry with a drawable at the left of its title.
 */
public class LeftDrawableTextviewItem {
	
	private int itemDrawable;
	private String itemTitle;
	
	public LeftDrawableTextviewItem(int drawable, String title) {
		this.itemDrawable = drawable;
		this.itemTitle = title;
	}
	
	public int getDrawable() {
		return itemDrawable;
	}
	
	public String getTitle() {
		return itemTitle;
	}
}
