/*
 * Lets a UserProfileItem travel inside an Intent or Bundle by flattening it into a Parcel and
 * rebuilding it from one.
 */
package com.privevia.items;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A UserProfileItem that travels in intents and arguments.
 */
public class UserProfileParcelable extends UserProfileItem implements Parcelable {
	
	public UserProfileParcelable(JSONObject json_user_profile) throws JSONException {
		super(json_user_profile);
	}
	
	/**
	 * Reads back the id and then ten strings in exactly the order writeToParcel writes them and
	 * passes them positionally to the super constructor, so changing either order silently swaps
	 * fields.
	 */
	private UserProfileParcelable(Parcel in) {
		super(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(),
				in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
				in.readString());
	}
	
	@Override
	public int describeContents() {
		// 0 because the parcel holds no file descriptors.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getId());
		dest.writeString(getPhotoUrl());
		dest.writeString(getName());
		dest.writeString(getEmail());
		dest.writeString(getDateOfBirth());
		dest.writeString(getGender());
		dest.writeString(getLocality());
		dest.writeString(getCountryCode());
		dest.writeString(getWeb());
		dest.writeString(getOccupation());
		dest.writeString(getBiography());
	}
	
	/**
	 * Android finds this CREATOR field by name to rebuild the class from a Parcel, so it has to
	 * stay public, static and final.
	 */
	public static final Parcelable.Creator<UserProfileParcelable> CREATOR = new Parcelable.Creator<UserProfileParcelable>() {
		@Override
		public UserProfileParcelable createFromParcel(Parcel in) {
			return new UserProfileParcelable(in);
		}
		
		@Override
		public UserProfileParcelable[] newArray(int size) {
			return new UserProfileParcelable[size];
		}
	};
}
