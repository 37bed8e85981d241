package com.privevia.thefoodmirror;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Patterns;
import android.widget.Toast;

/**
 * Helpers shared by the screens: the network state, the email check and the web browser.
 */
public class Utils {
	
	private Context mContext;
	
	public Utils(Context context) {
		mContext = context;
	}
	
	/**
	 * Tells the user with a toast when there is no network.
	 */
	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}
		Toast.makeText(mContext, R.string.error_network_connection, Toast.LENGTH_LONG).show();
		return false;
	}
	
	public static boolean isEmailValid(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	
	public void openWebPage(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (intent.resolveActivity(mContext.getPackageManager()) != null) {
			mContext.startActivity(intent);
		}
	}
}
