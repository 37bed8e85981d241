/*
 * Runs the logged-in user's main screen. onCreate fills the drawer header from the "UserData"
 * preferences and the category list from two resource arrays paired by index, puts the feed
 * fragment in drawer_content on a first start, and asks for the fine location permission. A tap on
 * the header's profile text starts GetUserProfileAsyncTask, and its JSON reply is handled on the
 * UI thread, where it becomes a UserProfileListFragment in the same container. Menu items and list
 * callbacks open ExtraActivity with a "fragment" extra naming the screen. Location fixes are kept
 * in a static field between onResume and onPause, and image fetchers are handed out through static
 * getters.
 */
package com.privevia.thefoodmirror;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privevia.adapters.ListItemLeftDrawableTextviewAdapter;
import com.privevia.bitmaputils.ImageFetcher;
import com.privevia.dialogs.GetPhotoDialogFragment;
import com.privevia.httpclients.GetUserProfileHttpClient;
import com.privevia.interfaces.PublicationsPhotoListInterface;
import com.privevia.items.LeftDrawableTextviewItem;
import com.privevia.items.UserProfileParcelable;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged user's screen: a drawer with the user and the Home entry, the photo feed, and the
 * user's own profile.
 */
public class MainActivity extends GetPhotoActivity implements
PublicationsPhotoListInterface,
UserProfileListFragment.onUserProfileClickedListener,
GetPhotoDialogFragment.onGetPhotoDialogClickedListener,
LocationListener
{
	/**
	 * Name of the preferences file holding the logged user; the keys below are read by
	 * bindUserToDrawer and GetUserProfileAsyncTask, and logout clears the whole file.
	 */
	protected static final String PREF_PROFILE = "UserData";
	protected static final String KEY_PREF_ID = "Id";
	protected static final String KEY_PREF_NAME = "Name";
	protected static final String KEY_PREF_PHOTO_URL = "PhotoUrl";
	
	/**
	 * Static, so the last fix outlives this activity instance and is what getCurrentLocation
	 * returns to other screens; null until a provider gives a fix.
	 */
	private static Location mCurrentLocation;
	/**
	 * Null until initPublicationsPhotoImageCache runs, and replaced by a new fetcher on each call
	 * to it.
	 */
	private static ImageFetcher mPublicationsPhotoFetcher;
	/**
	 * Created in onCreate before bindUserToDrawer needs it; its cache is closed in onDestroy.
	 */
	private ImageFetcher mUserMenuPhotoFetcher;
	
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerList;
	private ImageView img_drawer_user;
	private TextView txt_drawer_name;
	/**
	 * Kept only so onDestroy can cancel the last profile request started from the drawer header.
	 */
	private GetUserProfileAsyncTask mAsyncTaskUserProfile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws; the spinner
		// then starts hidden.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_main);
		setProgressBarIndeterminateVisibility(false);
		
		// The home button toggles the drawer in onOptionsItemSelected rather than going up.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		getActionBar().setIcon(R.drawable.nav_logo);
		setTitle(null);
		
		mUserMenuPhotoFetcher = new ImageFetcher();
		
		//Drawer: header with the user, then the categories
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer_list);
		// Inflated with no parent because the ListView lays it out as a header once it is added
		// below.
		View v_header = getLayoutInflater().inflate(R.layout.list_header_drawer, null);
		img_drawer_user = (ImageView) v_header.findViewById(R.id.lh_drawer_user_img);
		txt_drawer_name = (TextView) v_header.findViewById(R.id.lh_drawer_name_txt);
		v_header.findViewById(R.id.lh_drawer_profile_txt).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When offline, isConnected shows a toast and returns false, so no request starts.
				if(new Utils(MainActivity.this).isConnected())
				{
					mAsyncTaskUserProfile = new GetUserProfileAsyncTask();
					mAsyncTaskUserProfile.execute();
				}
			}
		});
		// Not selectable, so the header fires no item clicks and takes list position 0; category i
		// sits at position i + 1.
		mDrawerList.addHeaderView(v_header, null, false);
		
		// Icons and labels are paired by index and the label count sets the length; an icon entry
		// that is missing or not a resource gives -1 from getResourceId.
		TypedArray a_image = getResources().obtainTypedArray(R.array.drawer_category_img_array);
		String[] a_text = getResources().getStringArray(R.array.drawer_category_txt_array);
		ArrayList<LeftDrawableTextviewItem> items = new ArrayList<LeftDrawableTextviewItem>(a_text.length);
		for (int i = 0; i < a_text.length; i++)
		{
			items.add(new LeftDrawableTextviewItem(a_image.getResourceId(i, -1), a_text[i]));
		}
		// A TypedArray must be recycled once read; the ids were already copied into the items
		// above.
		a_image.recycle();
		mDrawerList.setAdapter(new ListItemLeftDrawableTextviewAdapter(this, R.layout.list_item_left_drawable_txt, items, R.style.ListItemLeftDrawableTextviewDrawer));
		// Every category row gets the same handler, so any row replaces the content with a fresh
		// feed and closes the drawer.
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				//Home is the only category
				showFragment(new PublicationsPhotoListFragment());
			}
		});
		bindUserToDrawer();
		
		// Only on a first start; after a recreation the FragmentManager brings back the previous
		// content fragment, which a new feed would otherwise replace.
		if (savedInstanceState == null)
		{
			getFragmentManager().beginTransaction().replace(R.id.drawer_content, new PublicationsPhotoListFragment()).commit();
		}
		// onResume checks the permission again each time, so location updates begin on the first
		// resume after it is granted.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
		{
			requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		//Keep the location fresh while the activity runs
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
		{
			LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			// Only enabled providers are listed. The newest last known fix by getTime wins: with a
			// GPS fix at time 1000 and a network fix at 2000 the network fix is kept, and a stored
			// fix newer than both stays.
			for (String provider : locationManager.getProviders(true))
			{
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (mCurrentLocation == null || location.getTime() > mCurrentLocation.getTime()))
				{
					mCurrentLocation = location;
				}
				// Each enabled provider reports to this activity at most every 60000 ms and after
				// 50 m of movement; onPause removes all of them.
				locationManager.requestLocationUpdates(provider, 60000, 50, this);
			}
		}
	}
	
	/**
	 * Removes every registration made in onResume before the activity pauses; mCurrentLocation
	 * keeps its last value.
	 */
	@Override
	protected void onPause()
	{
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
		super.onPause();
	}
	
	@Override
	public void onDestroy()
	{
		// cancel(true) also interrupts the background request, and a cancelled AsyncTask skips
		// onPostExecute, so doPostUserProfileTask does not run against a destroyed activity.
		if (mAsyncTaskUserProfile != null) mAsyncTaskUserProfile.cancel(true);
		// Only the drawer fetcher is closed here; the static feed fetcher is left as it is.
		mUserMenuPhotoFetcher.closeCache();
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) 
	{
		switch (menuItem.getItemId())
		{
			// Opens the drawer when it is closed and closes it when it is open.
			case android.R.id.home:
				if (mDrawerLayout.isDrawerOpen(findViewById(R.id.left_drawer_list))) mDrawerLayout.closeDrawers();
				else mDrawerLayout.openDrawer(findViewById(R.id.left_drawer_list));
				return true;
			case R.id.action_photo:
				// The dialog reports back through the onGetPhotoDialogClickedListener methods of
				// this activity; its delete action does nothing here.
				GetPhotoDialogFragment getPhotoDialogFragment = GetPhotoDialogFragment.newInstance(getString(R.string.df_pp_title), false);
				getPhotoDialogFragment.show(getFragmentManager(), "dialog");
				return true;
			case R.id.action_presentation:
				// ExtraActivity picks the screen to show from the "fragment" extra set by
				// getExtraIntent.
				startActivity(getExtraIntent("PRESENTATION_VIEWPAGER_FRAGMENT"));
				return true;
		}
		return super.onOptionsItemSelected(menuItem);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Answer to onUserProfileEditClicked: the drawer is read again from the preferences, then
		// the returned profile replaces the content. data is used without a null check, so a
		// RESULT_OK reply must carry the "UserProfile" extra.
		if (requestCode == ExtraActivity.REQUEST_CODE_PROFILE_EDITED && resultCode == RESULT_OK)
		{
			UserProfileParcelable userProfile = data.getParcelableExtra("UserProfile");
			bindUserToDrawer();
			showUserProfile(userProfile);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onPhotoCropped(String path)
	{
		// The cropped image is passed as a file path under "bitmap", not as pixels.
		startActivity(getExtraIntent("PHOTO_PUBLISH_FRAGMENT").putExtra("bitmap", path));
	}
	
	@Override
	public void onGetPhotoDeletePhotoClicked()
	{
		//Nothing to do: a photo to publish has nothing to delete
	}
	
	@Override
	public void onShowUserProfileClicked(int user_id)
	{
		// The tapped user's id goes to the photo list screen as "UserFilterId".
		startActivity(getExtraIntent("USER_PHOTO_LIST_FRAGMENT").putExtra("UserFilterId", user_id));
	}
	
	@Override
	public void onDenouncePhotoClicked(int photo_id)
	{
		// When offline, only the no-network toast appears and the denounce screen is not opened.
		if(new Utils(this).isConnected())
		{
			startActivity(getExtraIntent("DENOUNCE_CONTENT_LIST_FRAGMENT").putExtra("PhotoId", photo_id));
		}
	}
	
	@Override
	public void onUserProfileEditClicked(UserProfileParcelable user_profile)
	{
		// The request code ties this call to the check in onActivityResult.
		startActivityForResult(getExtraIntent("USER_PROFILE_EDITION_FRAGMENT").putExtra("UserProfile", user_profile),
				ExtraActivity.REQUEST_CODE_PROFILE_EDITED);
	}
	
	@Override
	public void onUserProfileLogoutClicked()
	{
		// commit writes synchronously, so the preferences are already empty when the login screen
		// starts; finish removes this screen so that back does not return to it.
		getSharedPreferences(PREF_PROFILE, MODE_PRIVATE).edit().clear().commit();
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
	
	@Override
	public void onLocationChanged(Location location)
	{
		// Each update replaces the stored fix whatever its time, unlike onResume, which keeps only
		// the newest.
		mCurrentLocation = location;
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	
	@Override
	public void onProviderEnabled(String provider) {}
	
	@Override
	public void onProviderDisabled(String provider) {}
	
	/**
	 * The last location known while the activity runs, or null.
	 */
	public static Location getCurrentLocation()
	{
		// Being static, it can still hold a fix from an earlier instance of this activity in the
		// same process.
		return mCurrentLocation;
	}
	
	/**
	 * Each screen gets its own fetchers, as the pause of a screen stops its fetchers and another
	 * screen may already show; the disk cache stays shared.
	 */
	public static void initPublicationsPhotoImageCache()
	{
		mPublicationsPhotoFetcher = new ImageFetcher();
	}
	
	public static ImageFetcher getPublicationsPhotoFetcher()
	{
		return mPublicationsPhotoFetcher;
	}
	
	public static ImageFetcher getUserPhotoFetcher()
	{
		// Makes a new fetcher on every call, so callers keep the one they get.
		return new ImageFetcher();
	}
	
	public ImageFetcher getUserMenuPhotoFetcher()
	{
		return mUserMenuPhotoFetcher;
	}
	
	/**
	 * Opens the given fragment of ExtraActivity.
	 */
	private Intent getExtraIntent(String fragment)
	{
		return new Intent(this, ExtraActivity.class).putExtra("fragment", fragment);
	}
	
	private void bindUserToDrawer()
	{
		SharedPreferences sharedPreferences = getSharedPreferences(PREF_PROFILE, MODE_PRIVATE);
		String str_photo_url = sharedPreferences.getString(KEY_PREF_PHOTO_URL, null);
		// An empty value or the text "null" counts as no photo, like a missing key, and shows the
		// default picture.
		if (str_photo_url != null && !str_photo_url.equals("") && !str_photo_url.equals("null"))
		{
			mUserMenuPhotoFetcher.loadImageCircle(str_photo_url, img_drawer_user);
		}
		else
		{
			img_drawer_user.setImageResource(R.drawable.user_photo);
		}
		// A missing name shows as empty text.
		txt_drawer_name.setText(sharedPreferences.getString(KEY_PREF_NAME, ""));
	}
	
	private void showFragment(Fragment fragment)
	{
		// replace drops the current content fragment, so only one fragment sits in drawer_content.
		getFragmentManager().beginTransaction().replace(R.id.drawer_content, fragment).commit();
		mDrawerLayout.closeDrawers();
	}
	
	private void showUserProfile(UserProfileParcelable userProfile)
	{
		UserProfileListFragment fragment = new UserProfileListFragment();
		Bundle args = new Bundle();
		// The fragment reads the profile back from its arguments under "UserProfileItem".
		args.putParcelable("UserProfileItem", userProfile);
		fragment.setArguments(args);
		showFragment(fragment);
	}
	
	/**
	 * Its String parameter is never read; execute() is called with no arguments.
	 */
	private class GetUserProfileAsyncTask extends AsyncTask<String, Void, JSONObject>
	{
		@Override
		protected JSONObject doInBackground(String... args)
		{
			GetUserProfileHttpClient http = new GetUserProfileHttpClient(MainActivity.this);
			// A missing stored id is sent as 0.
			return http.send(getSharedPreferences(PREF_PROFILE, MODE_PRIVATE).getInt(KEY_PREF_ID, 0));
		}
		
		@Override
		protected void onPostExecute(JSONObject json_response)
		{
			// Runs on the UI thread, so the reply can change fragments and show toasts.
			doPostUserProfileTask(json_response);
		}
	}
	
	private void doPostUserProfileTask(JSONObject json_response)
	{
		try
		{
			// A reply counts as success only with a "result" key and no "error" key; the profile
			// sits under result.data. Any other reply is read as an error with a message, and a
			// reply that has neither key ends in a JSONException that is only printed.
			if (!json_response.has("error") && json_response.has("result"))
			{
				showUserProfile(new UserProfileParcelable(json_response.getJSONObject("result").getJSONObject("data")));
			}
			else
			{
				Toast.makeText(this, json_response.getJSONObject("error").getString("message"), Toast.LENGTH_LONG).show();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
