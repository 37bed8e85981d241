/*
 * Hosts one fragment at a time in the aextra_fragment container, choosing it from the "fragment"
 * intent extra, and handles the callbacks those fragments send back. A saved profile edit is
 * written to the "UserData" preferences and returned to the caller as the activity result. Cropped
 * or deleted photos go to the profile editor. Reporting a photo runs through
 * onDenouncePhotoClicked, onDenounceListItemClicked, sendContentDenounce and onContentDenounced in
 * that order. The reported photo id travels through this activity's own intent extra "PhotoId",
 * which sendContentDenounce reads back.
 */
package com.privevia.thefoodmirror;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.privevia.asynctasks.SetContentDenounceAsyncTask;
import com.privevia.dialogs.GetPhotoDialogFragment;
import com.privevia.interfaces.DenounceContentInterface;
import com.privevia.interfaces.PublicationsPhotoListInterface;
import com.privevia.items.UserProfileParcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraActivity extends GetPhotoActivity implements
UserProfileEditionFragment.onUserProfileEditionSavedListener,
GetPhotoDialogFragment.onGetPhotoDialogClickedListener,
PublishPhotoFragment.onPublishPhotoSubmittedListener,
DenounceContentListFragment.onDenounceListFragmentListener,
PublicationsPhotoListInterface,
DenounceContentInterface
{
	public static final String TAG = "ExtraActivity";
	protected static final String PREF_PROFILE = "UserData";
	protected static final String KEY_PREF_ID = "Id";
	protected static final String KEY_PREF_NAME = "Name";
	protected static final String KEY_PREF_PHOTO_URL = "PhotoUrl";
	public static final int REQUEST_CODE_PROFILE_EDITED = 4;	
	private SetContentDenounceAsyncTask mAsyncTask;
	private static final String FRAGMENT_TAG_DENOUNCE_CONTENT = "DenounceContentListFragment";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Passing zero resources turns off the open animation; finish() is followed by the same
		// call wherever the activity closes, so closing is not animated either.
		overridePendingTransition(0, 0);
		// A window feature can only be requested before setContentView, so this must stay ahead of
		// it; the spinner then starts hidden.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_extra);
        setProgressBarIndeterminateVisibility(false);
        setGenericActionBar();   
        
		Fragment fragment = null;
		String str_fragment = getIntent().getStringExtra("fragment");
		if(str_fragment.equals("PHOTO_PUBLISH_FRAGMENT"))
		{
			fragment = new PublishPhotoFragment();
			Bundle args = new Bundle();
			// The "bitmap" extra is a string, and it is passed on unchanged to the publish
			// fragment.
			args.putString("bitmap", getIntent().getStringExtra("bitmap"));
			fragment.setArguments(args);
		}
		else if(str_fragment.equals("USER_PROFILE_EDITION_FRAGMENT"))
		{
			fragment = new UserProfileEditionFragment();
		}
		else if(str_fragment.equals("PRESENTATION_VIEWPAGER_FRAGMENT"))
		{
			// Only the presentation pager runs full screen, with no action bar.
			getActionBar().hide();
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			fragment = new PresentationViewPagerFragment();
		}
		else if(str_fragment.equals("USER_PHOTO_LIST_FRAGMENT"))
		{
			fragment = new UserGenericProfileListFragment();
			Bundle args = new Bundle();
			// If the caller gave no UserFilterId, the fragment receives 0.
			args.putInt("UserFilterId", getIntent().getIntExtra("UserFilterId", 0));
			fragment.setArguments(args);
		}
		else if(str_fragment.equals("DENOUNCE_CONTENT_LIST_FRAGMENT"))
		{
			fragment = new DenounceContentListFragment();
			Bundle args = new Bundle();
			args.putInt("PhotoId", getIntent().getIntExtra("PhotoId", 0));
			fragment.setArguments(args);
		}
		// The first fragment is not added to the back stack, so Back on it finds zero entries and
		// finishes the activity.
		getFragmentManager().beginTransaction().replace(R.id.aextra_fragment, fragment).commit();
	}
	
	@Override
	public void onDestroy()
	{ 
		// Cancels a report task started by sendContentDenounce if one exists; true allows its
		// background thread to be interrupted.
		if (mAsyncTask != null) mAsyncTask.cancel(true);
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) 
	{
	   switch (menuItem.getItemId())
	   {
	       // The Up arrow acts exactly like Back, then the item still goes to the superclass.
	       case android.R.id.home: onBackPressed(); break;
	   }
	   return super.onOptionsItemSelected(menuItem);
	}
	
	@Override
	public void onBackPressed()
	{
		// Entries exist only for fragments pushed by the report flow; with none left, the activity
		// closes without animation.
		if (getFragmentManager().getBackStackEntryCount() > 0)
		{
			getFragmentManager().popBackStack();
		}
		else
		{
			finish();
			overridePendingTransition(0, 0);
		}		
	}	
	
	@Override
	public void onUserProfileEditionSaved(JSONObject json_data)
	{
		try
		{
			Intent returnIntent = new Intent();
			// If the JSON cannot be read, the catch only prints the stack trace: nothing is saved,
			// no result is set and the activity stays open.
			UserProfileParcelable userProfile = new UserProfileParcelable(json_data);
			//Save UserProfile into SharedPreferences
			SharedPreferences sharedPreferences =
					getSharedPreferences(PREF_PROFILE, MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			// These keys live in the same "UserData" file that LoginActivity fills at login, so an
			// edit replaces the stored id, name and photo URL; commit() writes synchronously.
			editor.putInt(KEY_PREF_ID, userProfile.getId());
			editor.putString(KEY_PREF_NAME, userProfile.getName());
			editor.putString(KEY_PREF_PHOTO_URL, userProfile.getPhotoUrl());
			editor.commit();          
			returnIntent.putExtra("UserProfile",userProfile);
			// The caller receives RESULT_OK and the parcelable under "UserProfile".
			setResult(RESULT_OK, returnIntent);
			
			Toast.makeText(getApplicationContext(), R.string.user_profile_saved, Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(0, 0);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}	

	@Override
	protected void onPhotoCropped(String path)
	{
		// Uses a static setter, so no UserProfileEditionFragment instance lookup is needed.
		UserProfileEditionFragment.setUserPhoto(path);
	}

	@Override
	public void onGetPhotoDeletePhotoClicked()
	{ 
		// Deleting a photo is passed on as an empty path.
		UserProfileEditionFragment.setUserPhoto("");
	} 
	
	@Override
	public void onPublishPhotoSubmitted()
	{
		// After publishing, this pops a pushed fragment or closes the activity, as Back does.
		onBackPressed();
	}

	
	private void setGenericActionBar()
	{
		// Show the Up button in the action bar.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setIcon(R.drawable.nav_logo);
        // A null title leaves only the nav_logo icon and the Up arrow.
        setTitle(null); 
	}
	
	
	@Override
	public void onShowUserProfileClicked(int user_id)
	{ 
		//Nothing to do 
	}
	
	@Override
	public void onDenouncePhotoClicked(int photo_id)
	{ 
		// Nothing is pushed unless isConnected() returns true.
		if(new Utils(this).isConnected())
		{ 
			DenounceContentListFragment fragment = new DenounceContentListFragment();
			Bundle args = new Bundle();
			// Stored in the intent because sendContentDenounce later reads the photo id from
			// getIntent(), not from the fragment.
			getIntent().putExtra("PhotoId", photo_id);
			args.putInt("PhotoId", photo_id);
			fragment.setArguments(args); 
			// The tag lets onContentDenounced find this fragment; addToBackStack makes Back return
			// to the previous fragment.
			getFragmentManager().beginTransaction().replace(R.id.aextra_fragment, fragment, FRAGMENT_TAG_DENOUNCE_CONTENT)
			.addToBackStack(null).commit(); 
		}		
	}
	
	@Override
	public void onDenounceListItemClicked(int reason_id, String name)
	{ 
		switch (reason_id) 
		{
			// Reason 1 opens a free-text fragment titled with the reason name; any other id is
			// sent at once with a null description.
			case 1:
				DenounceContentOthersFragment fragment = new DenounceContentOthersFragment();
				Bundle args = new Bundle();
				args.putInt("DenounceReasonCode", reason_id);
				args.putString("ActionBarTitle", name);
				fragment.setArguments(args);
				getFragmentManager().beginTransaction().replace(R.id.aextra_fragment, fragment, FRAGMENT_TAG_DENOUNCE_CONTENT)
				.addToBackStack(null).commit(); 
				break;
	
			default:
				sendContentDenounce(reason_id, null); 
				break;
		}
	}
	
	@Override
	public void sendContentDenounce(int reason_id, String description)
	{
		// The user id comes from preferences and the photo id from the intent; either becomes "0"
		// when missing.
		final String str_user_id = String.valueOf(getSharedPreferences(PREF_PROFILE, MODE_PRIVATE).getInt(KEY_PREF_ID, 0));
		final String str_photo_id = String.valueOf(getIntent().getIntExtra("PhotoId", 0));
		final String str_reason_id = String.valueOf(reason_id);
		final String str_description = description; 

		// The task is created only when the user accepts; Cancel just closes the dialog.
		new AlertDialog.Builder(this)
		.setTitle(null)
		.setMessage(R.string.denounce_submit_text)
		.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener()
		{ 
			@Override
			public void onClick(DialogInterface dialog, int which)
			{ 
				dialog.dismiss();
				mAsyncTask = new SetContentDenounceAsyncTask(ExtraActivity.this);
				// Parameter order is user id, photo id, reason id, description; the description
				// may be null.
				mAsyncTask.execute(new String[]{str_user_id, str_photo_id, str_reason_id, str_description});
			}      
		})	    
		.setNegativeButton(R.string.cancel,  null)
		.show();
	}
	
	
	@Override
	public void onContentDenounced()
	{ 
		// After list then free-text fragment there are two entries: the tagged fragment is removed
		// and one entry popped. With one entry or none, for example when the activity opened on
		// DENOUNCE_CONTENT_LIST_FRAGMENT, the activity finishes.
		if(getFragmentManager().getBackStackEntryCount() > 1)
		{
			getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag(FRAGMENT_TAG_DENOUNCE_CONTENT)).commit();
			getFragmentManager().popBackStack(); 
		}
		else finish();
	}
}
