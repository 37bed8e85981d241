/*
 * Holds one user's profile, built either from a JSON object or from explicit values, with a setter
 * for each field except email. Absent fields are null, and the id is 0 when it is unknown. The
 * no-argument constructor leaves every field at that default, and callers fill it in through the
 * setters.
 */
package com.privevia.items;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileItem {
	
	private int id;
	private String photo_url;
	private String name;
	private String email;
	private String date_of_birth;
	private String gender;
	private String locality;
	private String country_code;
	private String web;
	private String occupation;
	private String biography;
	
	public UserProfileItem() {}
	
	/**
	 * isNull is true both for a missing key and for a JSON null, so either case gives 0 for the id
	 * and null for each string. A value of the wrong type for getInt throws JSONException out of
	 * the constructor.
	 */
	public UserProfileItem(JSONObject json_user_profile) throws JSONException {
		
		// An id of 0 therefore stands for "not supplied" in any profile built from JSON.
		this.id = json_user_profile.isNull("id") ? 0 : json_user_profile.getInt("id");
		this.photo_url = json_user_profile.isNull("photo_url") ? null : json_user_profile.getString("photo_url");
		this.name = json_user_profile.isNull("name") ? null : json_user_profile.getString("name");
		this.email = json_user_profile.isNull("email") ? null : json_user_profile.getString("email");
		this.date_of_birth = json_user_profile.isNull("date_of_birth") ? null : json_user_profile.getString("date_of_birth");
		this.gender = json_user_profile.isNull("gender") ? null : json_user_profile.getString("gender");
		this.locality = json_user_profile.isNull("locality") ? null : json_user_profile.getString("locality");
		this.country_code = json_user_profile.isNull("country_code") ? null : json_user_profile.getString("country_code");
		this.web = json_user_profile.isNull("web") ? null : json_user_profile.getString("web");
		this.occupation = json_user_profile.isNull("occupation") ? null : json_user_profile.getString("occupation");
		this.biography = json_user_profile.isNull("biography") ? null : json_user_profile.getString("biography");
	}
	
	/**
	 * Values are stored exactly as given. Unlike the photo item, this constructor does not turn
	 * the text "null" into null.
	 */
	public UserProfileItem(int id, String photo_url, String name, String email, String date_of_birth,
			String gender, String locality, String country_code, String web, String occupation,
			String biography) {
		
		this.id = id;
		this.photo_url = photo_url;
		this.name = name;
		this.email = email;
		this.date_of_birth = date_of_birth;
		this.gender = gender;
		this.locality = locality;
		this.country_code = country_code;
		this.web = web;
		this.occupation = occupation;
		this.biography = biography;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getPhotoUrl() {
		return photo_url;
	}
	
	public void setPhotoUrl(String url) {
		this.photo_url = url;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Email has no setter, so it keeps whatever value the constructor gave it.
	 */
	public String getEmail() {
		return email;
	}
	
	public String getDateOfBirth() {
		return date_of_birth;
	}
	
	public void setDateOfBirth(String birthday) {
		this.date_of_birth = birthday;
	}
	
	public String getGender() {
		return gender;
	}
	
	public void setGender(String gender) {
		this.gender = gender;
	}
	
	public String getLocality() {
		return locality;
	}
	
	public void setLocality(String locality) {
		this.locality = locality;
	}
	
	public String getCountryCode() {
		return country_code;
	}
	
	public void setCountryCode(String country_code) {
		this.country_code = country_code;
	}
	
	public String getWeb() {
		return web;
	}
	
	public void setWeb(String web) {
		this.web = web;
	}
	
	public String getOccupation() {
		return occupation;
	}
	
	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}
	
	public String getBiography() {
		return biography;
	}
	
	public void setBiography(String biography) {
		this.biography = biography;
	}	
}
