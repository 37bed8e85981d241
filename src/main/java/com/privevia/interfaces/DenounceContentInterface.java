/*
 * Contract for a host that sends a content report and hears when it has been accepted.
 */
package com.privevia.interfaces;

public interface DenounceContentInterface {
	
	void sendContentDenounce(int reason_id, String description);
	
	void onContentDenounced();

}
