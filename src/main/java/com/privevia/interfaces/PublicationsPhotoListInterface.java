/*
 * Callbacks that a photo list raises for profile and report taps.
 */
package com.privevia.interfaces;

public interface PublicationsPhotoListInterface {
	
	void onShowUserProfileClicked(int user_id);
	
	void onDenouncePhotoClicked(int photo_id);

}
