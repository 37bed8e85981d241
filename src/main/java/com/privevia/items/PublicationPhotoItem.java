/*
 * Holds one published photo with its author and like state, and keeps the like count in step with
 * the viewer's like flag.
 */
package com.privevia.items;

import java.util.GregorianCalendar;

public class PublicationPhotoItem {
	
	private int itemId;
	private int itemUserId;
	private GregorianCalendar itemDate;
	private String itemPhotoUrl;
	private int itemPhotoLikes;
	private String itemCategory;
	private String itemDescription;	
	private String itemUserPhotoUrl;
	private String itemUserName;
	private boolean itemUserLike;

	/**
	 * Each String argument equal to the text "null" is stored as a real null, so the getters
	 * return null rather than that text.
	 */
	public PublicationPhotoItem(int id, GregorianCalendar date, String photo_url, int photo_likes,
			String category, String description, int user_id, String user_photo_url, String user_name,
			boolean user_like) {
		
		this.itemId = id;
		this.itemDate = (date.equals("null")) ? null : date;
		this.itemPhotoUrl = (photo_url.equals("null")) ? null : photo_url;
		this.itemPhotoLikes = photo_likes;
		this.itemCategory = (category.equals("null")) ? null : category;
		this.itemDescription = (description.equals("null")) ? null : description;
		this.itemUserId = user_id;
		this.itemUserPhotoUrl = (user_photo_url.equals("null")) ? null : user_photo_url;
		this.itemUserName = (user_name.equals("null")) ? null : user_name;
		this.itemUserLike = user_like;
	}
	
	public int getId() {
		return itemId;
	}
	public GregorianCalendar getDate() {
		return itemDate;
	}
	public String getPhotoUrl() {
		return itemPhotoUrl;
	}
	public int getPhotoLikes() {
		return itemPhotoLikes;
	}
	public String getCategory() {
		return itemCategory;
	}
	public String getDescription() {
		return itemDescription;
	}
	public int getItemUserId() {
		return itemUserId;
	}
	public void setItemUserId(int user_id) {
		this.itemUserId = user_id;
	}
	public String getUserPhotoUrl() {
		return itemUserPhotoUrl;
	}
	public String getUserName() {
		return itemUserName;
	}
	public boolean getUserLike() {
		return itemUserLike;
	}
	public void setUserLike(boolean like) {
		this.itemUserLike = like;
		// The count moves by one on every call, whatever the flag was before. Callers must pass
		// only the opposite of the current flag: with 5 likes, setUserLike(true) gives 6, and
		// calling it again with true would give 7.
		this.itemPhotoLikes = (like) ? itemPhotoLikes+1 : itemPhotoLikes-1;
	}
}
