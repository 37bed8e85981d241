/*
 * Shows a user's profile header (photo, name, likes count) above a paged list of that user's
 * publication photos, all loaded from a server by AsyncTasks. onViewCreated adds the header and,
 * when connected, requests the profile for a positive user id and calls init, which requests the
 * likes count and the first page. An idle scroll near the end asks for the next older page, keyed
 * by the id of the last adapter item; pull-to-refresh asks for newer photos, keyed by the first
 * item's id, and inserts them at the top. The filter menu item loads categories and shows a
 * multiple choice dialog; its reply stores a comma-separated filter, clears the list and reloads
 * through init. mLoading and mPreviousTotal are shared by the scroll handler and the reply
 * handlers to keep idle scrolls from starting another page request while one is pending.
 */
package com.privevia.thefoodmirror;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privevia.adapters.PublicationPhotoItemAdapter;
import com.privevia.bitmaputils.ImageFetcher;
import com.privevia.dialogs.SetCodeNameMultipleChoiseDialogFragment;
import com.privevia.httpclients.GetPhotoCategoriesHttpClient;
import com.privevia.httpclients.GetPublicationPhotoListHttpClient;
import com.privevia.httpclients.GetUserPhotoLikesHttpClient;
import com.privevia.httpclients.GetUserProfileHttpClient;
import com.privevia.interfaces.PublicationsPhotoListInterface;
import com.privevia.items.PublicationPhotoItem;
import com.privevia.items.UserProfileParcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base profile fragment: a user profile header on top of the user's publications photo list.
 */
public class UserGenericProfileListFragment extends PullToRefreshListFragment 
	implements OnScrollListener, SetCodeNameMultipleChoiseDialogFragment.onCodeNameClickedListener, PublicationsPhotoListInterface {
	
	/**
	 * Page size sent with every list request, and the amount mPreviousTotal grows by for each
	 * scroll-triggered request.
	 */
	private static final int LISTVIEW_ITEMS_TO_LOAD = 25;
	/**
	 * How close to the end the last visible row must be for a page request: with 26 list view
	 * rows, a last visible position of 23 (26 - 1 - 2) or more triggers loading.
	 */
	private static final int LISTVIEW_MTHRESOLD = 2;
	/**
	 * The attached activity, cast in onAttach; denounce clicks from rows are forwarded to it.
	 */
	private PublicationsPhotoListInterface mPublicationsPhotoListener;
	/**
	 * Each task field holds only the latest instance, replaced on every new request, so onDestroy
	 * cancels that latest one; this field's status is also read when a refresh reply arrives.
	 */
	protected GetPublicationPhotoListAsyncTask mAsyncTaskPublicationPhotoList;
	private GetPublicationNewPhotosAsyncTask mAsyncTaskPublicationNew;
	private GetPhotoCategoriesAsyncTask mAsyncTaskPhotoCategories;
	private GetUserProfileAsyncTask mAsyncTaskUserProfile;
	private GetUserPhotoLikesAsyncTask mAsyncTaskUserPhotoLikes;
	
	/**
	 * Set by a scroll-triggered page request and cleared when doPostPublicationPhotoListTask ends;
	 * while true, idle scrolls start no request.
	 */
	private boolean mLoading = false;	
	/**
	 * Row count the list is expected to reach, raised by LISTVIEW_ITEMS_TO_LOAD on each scroll
	 * request and reset to 0 on a filter change. Paging runs only while it is at most the list
	 * view count, which includes the header: after two scroll requests it is 50, and if the list
	 * view then has 36 rows, 50 > 36 and no further page is asked for.
	 */
	private int mPreviousTotal = 0;
	/**
	 * Category ids and names at matching positions, filled from the categories reply and handed to
	 * the filter dialog.
	 */
	private ArrayList<String> mCategoryCodeList = null;
	private ArrayList<String> mCategoryNameList = null;
	
	/**
	 * Fragment's parent activity callback interface.
	 */
	public interface onUserProfileClickedListener {
		void onUserProfileEditClicked(UserProfileParcelable user_profile);
		void onUserProfileLogoutClicked();
	}
	
	
	/* User's profile data */
	protected UserProfileParcelable mUserProfile;
	/* UI Views */
	protected ImageView img_user_photo;
	protected TextView txt_name;
	protected TextView txt_user_likes;	
	protected ProgressBar pg_wait;	
		
	/**
	 * Read from the "UserFilterId" argument, 0 when absent; only a value above 0 makes
	 * onViewCreated and init request the profile, likes and first page, and it is sent as the
	 * profile user in each request.
	 */
	protected int mUserFilterId;
	/**
	 * Comma-separated category ids picked in the dialog, or null for no filter; sent with every
	 * list request and used to preselect dialog items and choose the menu icon.
	 */
	private String mFilter = null;
	
	/* Action bar menu add */
	private MenuItem mMenuActionFilterItem;
	
	/* Images fetchers and caches */
	protected ImageFetcher mUserPhotoImageFetcher;
	/**
	 * Loads photos for the list rows; passed to every adapter this fragment creates.
	 */
	private ImageFetcher mPublicationsPhotoListImageFetcher;
	
	/**
	 * Fails at attach time with a ClassCastException naming the activity, instead of on the first
	 * denounce click, when the activity lacks PublicationsPhotoListInterface.
	 */
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	mPublicationsPhotoListener = (PublicationsPhotoListInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement PublicationsPhotoListInterface");
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without this onCreateOptionsMenu is not called, so the filter item would never exist.
		setHasOptionsMenu(true);
		
		/* User fetcher initialization */
		mUserPhotoImageFetcher = MainActivity.getUserPhotoFetcher();
		
		/* Publication photo fetcher initialization */
		MainActivity.initPublicationsPhotoImageCache();
		mPublicationsPhotoListImageFetcher = MainActivity.getPublicationsPhotoFetcher();
		
		/* User id to perform the list filtering */
		mUserFilterId = getArguments() != null ? getArguments().getInt("UserFilterId", 0) : 0;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching; the fragment framework adds the returned view to the
		// container.
		View root = inflater.inflate(R.layout.fragment_list_pull_to_refresh, container, false);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		/* Listens for the scrolling in the listview for loading new items */
		getListView().setOnScrollListener(UserGenericProfileListFragment.this);		
		// Lets focusable views inside rows take focus rather than only the whole row.
		getListView().setItemsCanFocus(true);	
	    
		View v_header = getActivity().getLayoutInflater().inflate(R.layout.layout_user_profile_header, null);
		pg_wait = (ProgressBar) v_header.findViewById(R.id.fprofile_progressBar);
	    txt_user_likes = (TextView) v_header.findViewById(R.id.fprofile_users_photo_likes_txt);
	    img_user_photo = (ImageView) v_header.findViewById(R.id.fprofile_user_photo_img);
	    txt_name = (TextView) v_header.findViewById(R.id.fprofile_name_txt);
	    
	    /* Extra view from subclasses */
	    inflateExtraProfile(v_header);
	    
	    // On older platform versions ListView accepts a header only before an adapter is set, so
	    // the adapter stays null here and is created when the first list reply arrives.
	    setListAdapter(null);
	    getListView().addHeaderView(v_header);
	    
	    /* Checks for connection */
	    Utils utils = new Utils(getActivity());
		
		/* User profile is asked to the server only when filtering by a user id */		
		if (mUserFilterId > 0 && utils.isConnected()) {
			// The profile request runs alongside the requests started by init; both branches call
			// init, which checks the id and the connection again.
			mAsyncTaskUserProfile = new GetUserProfileAsyncTask();
			mAsyncTaskUserProfile.execute();			
			
			init();
		} else if (utils.isConnected()) {			
			// With a user id of 0, init only hides the progress bar, so the list stays empty until
			// a pull-to-refresh.
			init();	
		}
			
	}
	
	/**
	 * Allows subclasses to inflate extra views into the profile header.
	 * 
	 * Subclasses can override this method to add extra views into the profile header of the
	 * list view, calling getActivity().getLayoutInflater().inflate(...) to create your views
	 * and pass the returned view to View.findViewById(...) to get references to those views.
	 * 
	 */
	protected void inflateExtraProfile(View header) {}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.publication_photo_list, menu);
		
		// mFilter can already be set when the menu is created again, so the icon is switched to
		// its on state here.
		mMenuActionFilterItem = menu.findItem(R.id.action_filter);
		if (mFilter != null)
			mMenuActionFilterItem.setIcon(R.drawable.nav_filter_on);
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * Starts the likes and page requests for a positive user id when connected, otherwise only
	 * hides the progress bar. After a filter change the adapter has just been cleared, so the page
	 * task sends item id 0, as on the first load.
	 */
	protected void init() {
		/* Checks for connection */
	    Utils utils = new Utils(getActivity());
	    
	    if (mUserFilterId > 0 && utils.isConnected()) {
	    
	    	/* User photo likes are asked to the server */
	    	mAsyncTaskUserPhotoLikes = new GetUserPhotoLikesAsyncTask();
			mAsyncTaskUserPhotoLikes.execute();
			
			/* User publications photo list is asked to the server */
			mAsyncTaskPublicationPhotoList = new GetPublicationPhotoListAsyncTask();
			mAsyncTaskPublicationPhotoList.execute();
			
	    } else {
	    	hideProgressBar();
	    }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// mUserProfile stays null until the profile reply is handled, or for good with a user id
		// of 0; once set, the header and action bar title are bound again on each resume.
		if (mUserProfile != null) {
			bindUserProfileToUI();
		}
		
		/* Enable fetchers */		
		mPublicationsPhotoListImageFetcher.setExitTasksEarly(false);
		// Clears the exit-early flag that onPause sets on both fetchers, so image loading starts
		// again.
		mUserPhotoImageFetcher.setExitTasksEarly(false);
		
		/* Refreshes the list */
		if (getListAdapter() != null)
			((PublicationPhotoItemAdapter)getListAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * Both fetchers get the same steps: paused work is resumed, pending tasks are told to exit
	 * early, and the cache is flushed; onResume clears the exit flag again.
	 */
	@Override
	public void onPause() {		
		/* Disable fetchers */
		mPublicationsPhotoListImageFetcher.setPauseWork(false);
		mPublicationsPhotoListImageFetcher.setExitTasksEarly(true);
		mPublicationsPhotoListImageFetcher.flushCache();
		
		mUserPhotoImageFetcher.setPauseWork(false);
		mUserPhotoImageFetcher.setExitTasksEarly(true);
		mUserPhotoImageFetcher.flushCache();
		
		super.onPause();
	}
	
	@Override
    public void onDestroy() {
       // A task cancelled through AsyncTask.cancel does not get onPostExecute, so none of the
       // reply handlers runs on a destroyed fragment.
       if (mAsyncTaskPublicationPhotoList != null) {
    	   mAsyncTaskPublicationPhotoList.cancel(true);
       }
       
       if (mAsyncTaskPublicationNew != null) {
    	   mAsyncTaskPublicationNew.cancel(true);
       }
       
       if (mAsyncTaskPhotoCategories != null) {
    	   mAsyncTaskPhotoCategories.cancel(true);
       }           
       
       if (mAsyncTaskUserProfile != null) {
    	   mAsyncTaskUserProfile.cancel(true);
       }
       
       if (mAsyncTaskUserPhotoLikes != null) {
    	   mAsyncTaskUserPhotoLikes.cancel(true);
       }
       
       super.onDestroy();
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item is hidden and the activity spinner shown until doPostPhotoCategoriesTask
		// restores both in its finally block; with no connection the tap does nothing.
		if (item.getItemId() == R.id.action_filter) {
			Utils utils = new Utils(getActivity());
			if (utils.isConnected()) {
				/* Disabled until a reply is received */
				item.setVisible(false);					
				
				getActivity().setProgressBarIndeterminateVisibility(true);
				
				/* Photo categories are asked to the server */
				mAsyncTaskPhotoCategories = new GetPhotoCategoriesAsyncTask();
				mAsyncTaskPhotoCategories.execute();			
			}
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    public void onRefreshStarted(View view) {
		Utils utils = new Utils(getActivity());
	    
	    if (utils.isConnected()) {
		   /* Newer publications photos are asked to the server */	    
		    mAsyncTaskPublicationNew = new GetPublicationNewPhotosAsyncTask();
		    mAsyncTaskPublicationNew.execute();
	    } else {
	    	getPullToRefreshLayout().setRefreshComplete();
	    }	  
    }

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Photo loading is paused only while the list flings and resumed for any other scroll
		// state.
		if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			mPublicationsPhotoListImageFetcher.setPauseWork(true);
		} else {
			mPublicationsPhotoListImageFetcher.setPauseWork(false);
		}
		
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// Paging is checked only when scrolling stops, and needs no pending page request and a
			// list at least as long as mPreviousTotal.
			if (mLoading == false && mPreviousTotal <= getListView().getCount()) {
				if (getListView().getLastVisiblePosition() >= getListView().getCount() - 1 - LISTVIEW_MTHRESOLD) {
					
					// Both values change before the tasks start, so another idle event cannot
					// request the same page again.
					mLoading = true;					
					mPreviousTotal += LISTVIEW_ITEMS_TO_LOAD;
					
					/* User photo likes are asked to the server */
					mAsyncTaskUserPhotoLikes = new GetUserPhotoLikesAsyncTask();
					// Every page request also asks again for the user's likes count shown in the
					// header.
					mAsyncTaskUserPhotoLikes.execute();
					
					/* User publications photo list is asked to the server */
					mAsyncTaskPublicationPhotoList = new GetPublicationPhotoListAsyncTask();
					mAsyncTaskPublicationPhotoList.execute();
				}
			}
		}
	}

	/**
	 * Required by OnScrollListener; paging is decided in onScrollStateChanged only.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {		
	}
		
    /**
     * A transparent color as the icon hides the action bar icon, and the profile name becomes the
     * title.
     */
    protected void setActionbar(String name) {
		getActivity().getActionBar().setIcon(android.R.color.transparent);
		getActivity().setTitle(name);
	}
    
    /**
     * Profile clicks coming from rows are ignored here.
     */
    @Override
    public void onShowUserProfileClicked(int user_id) {
    	/* DO NOTHING */
    }
    
    @Override
	public void onDenouncePhotoClicked(int photo_id) {
		// Denounce clicks from rows are passed on to the activity.
		mPublicationsPhotoListener.onDenouncePhotoClicked(photo_id);		
	}
	
	@Override
	public void onCodeNameDialogClicked(int listener_code, ArrayList<String> selected_items) {
		// Code 0 is the one given to newInstance in bindPhotoCategoriesToUI; other codes are
		// ignored.
		switch (listener_code) {
		case 0:
			if (selected_items.size() != 0) {
				/* From list to csv string */
				mMenuActionFilterItem.setIcon(R.drawable.nav_filter_on);
				
				// Joins the picked ids: ["3", "7"] becomes "3,7," and the substring drops the last
				// comma, giving "3,7". The size check above keeps substring from getting an end
				// index of -1.
				String str_selected_filter = "";
				for (String elem : selected_items) {
					str_selected_filter = str_selected_filter+elem+","; 
				}
				mFilter = str_selected_filter.substring(0, str_selected_filter.length() - 1);
			} else {
				// An empty selection removes the filter, so later requests send null.
				mFilter = null;
				mMenuActionFilterItem.setIcon(R.drawable.nav_filter_off);
			}
			
			/* Clears the list so it is reloaded with the new filter */	
			if (getListAdapter() != null)
				((PublicationPhotoItemAdapter)getListAdapter()).clear();
			// Paging starts counting again with the cleared list.
			mPreviousTotal = 0;
				
			showProgressBar();
			init();
			break;
		}
		
	}
	
	/**
	 * Expects {"result": {"data": {...}}} or an "error" object carrying "message"; a
	 * JSONException, such as a missing field, is only printed.
	 */
	private void doPostUserProfileTask(JSONObject json_response)  {
		try {
			// A reply with neither "error" nor "result" goes to the else branch, where
			// getJSONObject("error") throws and the catch below handles it.
			if (!json_response.has("error") && json_response.has("result")){
				JSONObject json_data = json_response.getJSONObject("result").getJSONObject("data");
				mUserProfile = new UserProfileParcelable(json_data);
				
				bindUserProfileToUI();
			} else {
				Toast.makeText(getActivity(), json_response.getJSONObject("error").getString("message"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Runs after the profile reply and on each resume; a null or empty photo URL shows the default
	 * profile drawable instead.
	 */
	@SuppressLint("SimpleDateFormat")
	private void bindUserProfileToUI() {
		/* UI initialization */
		if (mUserProfile.getPhotoUrl() != null && !mUserProfile.getPhotoUrl().equals("")) {
			mUserPhotoImageFetcher.loadImageCircle(mUserProfile.getPhotoUrl(), img_user_photo);
		} else {
			img_user_photo.setImageResource(R.drawable.perfil_photo);
		}
		
		txt_name.setText(mUserProfile.getName());
		
		/* Bar title */
		setActionbar(mUserProfile.getName());
		
		// Called after the base header fields so subclass views are updated last.
		bindExtraUserProfileToUI();
	
	}
	
	/**
	 * Allows to update extra UI components in subclasses.
	 * 
	 * After setting the main profile UI (image, name, etc.), this method is called in order to allow
	 * subclasses to update extra UI components created in inflateExtraProfile.
	 * The current UserProfile object can be accessed with mUserProfile.
	 * 
	 */
	protected void bindExtraUserProfileToUI() { }
	
	/**
	 * Parses the "yyyy-MM-dd HH:mm:ss" text in the device's default time zone with a new formatter
	 * per call; on a ParseException it returns null, so an item can carry a null date.
	 */
	private GregorianCalendar getPublicationDate(String date) {
		GregorianCalendar c_publication_date = new GregorianCalendar();			
		try{			
			SimpleDateFormat date_formatted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date_publication = date_formatted.parse(date);
			c_publication_date.setTime(date_publication);					
		}catch(ParseException e){
			e.printStackTrace();
			c_publication_date = null;			
		}
		return c_publication_date;
	}
	
	/**
	 * Handles a page reply; the finally block runs after success, an error reply or unreadable
	 * JSON alike.
	 */
	@SuppressLint("SimpleDateFormat")
	private void doPostPublicationPhotoListTask(JSONObject json_response)  {
		try {
			if (!json_response.has("error") && json_response.has("result")){
				JSONArray json_data = json_response.getJSONObject("result").getJSONArray("data");
				bindPublicationPhotoListToUI(json_data);					
			} else {
				Toast.makeText(getActivity(), json_response.getJSONObject("error").getString("message"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			// Missing item fields also land here, with a generic message instead of the server's.
			Toast.makeText(getActivity(), R.string.error_myhttpclient_jsonexception, Toast.LENGTH_LONG).show();			
		} finally {
			// Cleared after a reply that cannot be read too, so scrolling asks for pages again.
			mLoading = false;
			hideProgressBar();			
		}
	}

	/**
	 * On the first reply the whole list is built before the adapter is set, so a failing item adds
	 * nothing; later replies append one item at a time with a refresh after each, so items before
	 * a failing one stay in the list. Every item needs photo_id, date, photo_url, likes, category,
	 * description, owner_id, owner_photo_url, owner_name and user_like.
	 */
	private void bindPublicationPhotoListToUI(JSONArray json_data) throws JSONException {
		hideEmptyView();
		
		/* Binds received photos to the listview */
		if (getListAdapter() == null) {
			List<PublicationPhotoItem> publicationPhotoList = new ArrayList<PublicationPhotoItem>();
			for (int i = 0, len = json_data.length(); i < len; i++) {					
				GregorianCalendar c_publication_date  = getPublicationDate(json_data.getJSONObject(i).getString("date"));
				publicationPhotoList.add(new PublicationPhotoItem(
					json_data.getJSONObject(i).getInt("photo_id"),
					c_publication_date,
					json_data.getJSONObject(i).getString("photo_url"),
					json_data.getJSONObject(i).getInt("likes"),
					json_data.getJSONObject(i).getString("category"),
					json_data.getJSONObject(i).getString("description"),
					json_data.getJSONObject(i).getInt("owner_id"),
					json_data.getJSONObject(i).getString("owner_photo_url"),
					json_data.getJSONObject(i).getString("owner_name"),
					json_data.getJSONObject(i).getBoolean("user_like"))
				);
			}
				
			// Passes this fragment and the photo fetcher to the new adapter, which becomes the
			// list's data source.
			PublicationPhotoItemAdapter adapter = new PublicationPhotoItemAdapter(getActivity(), R.layout.list_item_publications_photo,
					publicationPhotoList, this, 1, mPublicationsPhotoListImageFetcher, null);
			setListAdapter(adapter);
			
		} else {			
			for (int i = 0, len = json_data.length(); i < len; i++) {					
				GregorianCalendar c_publication_date  = getPublicationDate(json_data.getJSONObject(i).getString("date"));
				((PublicationPhotoItemAdapter)getListAdapter()).add(new PublicationPhotoItem(
					json_data.getJSONObject(i).getInt("photo_id"),
					c_publication_date,
					json_data.getJSONObject(i).getString("photo_url"),
					json_data.getJSONObject(i).getInt("likes"),
					json_data.getJSONObject(i).getString("category"),
					json_data.getJSONObject(i).getString("description"),
					json_data.getJSONObject(i).getInt("owner_id"),
					json_data.getJSONObject(i).getString("owner_photo_url"),
					json_data.getJSONObject(i).getString("owner_name"),
					json_data.getJSONObject(i).getBoolean("user_like"))
				);
				
				((PublicationPhotoItemAdapter)getListAdapter()).notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Handles a refresh reply; unlike the page reply handler it does not hide the progress bar.
	 */
	private void doPostPublicationNewPhotosTask(JSONObject json_response)  {
		try {
			if (!json_response.has("error") && json_response.has("result")){
				JSONArray json_data = json_response.getJSONObject("result").getJSONArray("data");
				bindPublicationNewPhotosToUI(json_data);								
			} else {
				Toast.makeText(getActivity(), json_response.getJSONObject("error").getString("message"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			Toast.makeText(getActivity(), R.string.error_myhttpclient_jsonexception, Toast.LENGTH_LONG).show();			
		} finally {
			// The flag is set only by the scroll paging, and is left to a page that is still
			// loading.
			if (mAsyncTaskPublicationPhotoList == null || mAsyncTaskPublicationPhotoList.getStatus() == AsyncTask.Status.FINISHED)
				mLoading = false;		
			// Ends the pull-to-refresh indicator started in onRefreshStarted, after an error
			// reply too.
			getPullToRefreshLayout().setRefreshComplete();
		}		
	}

	/**
	 * The first reply creates the adapter as the page handler does; later ones insert each item at
	 * position 0 walking the array backwards, so a reply [A, B, C] inserts C, then B, then A,
	 * giving A, B, C above the older rows.
	 */
	private void bindPublicationNewPhotosToUI(JSONArray json_data) throws JSONException {
		hideEmptyView();
		if (getListAdapter() == null) {
			
			List<PublicationPhotoItem> publicationPhotoList = new ArrayList<PublicationPhotoItem>();

			for (int i = 0, len = json_data.length(); i < len; i++) {					
				GregorianCalendar c_publication_date  = getPublicationDate(json_data.getJSONObject(i).getString("date"));
				
				publicationPhotoList.add(new PublicationPhotoItem(
					json_data.getJSONObject(i).getInt("photo_id"),
					c_publication_date,
					json_data.getJSONObject(i).getString("photo_url"),
					json_data.getJSONObject(i).getInt("likes"),
					json_data.getJSONObject(i).getString("category"),
					json_data.getJSONObject(i).getString("description"),
					json_data.getJSONObject(i).getInt("owner_id"),
					json_data.getJSONObject(i).getString("owner_photo_url"),
					json_data.getJSONObject(i).getString("owner_name"),
					json_data.getJSONObject(i).getBoolean("user_like"))
				);
					
			}
				
			PublicationPhotoItemAdapter adapter = new PublicationPhotoItemAdapter(getActivity(), R.layout.list_item_publications_photo,
					publicationPhotoList, this, 1, mPublicationsPhotoListImageFetcher, null);
			setListAdapter(adapter);
			
		} else {			
			/* Newer photos are inserted at the top, keeping the received order */
			for (int i = json_data.length() - 1; i >= 0; i--) {					
				GregorianCalendar c_publication_date  = getPublicationDate(json_data.getJSONObject(i).getString("date"));
				
				((PublicationPhotoItemAdapter)getListAdapter()).insert(
					new PublicationPhotoItem(
						json_data.getJSONObject(i).getInt("photo_id"),
						c_publication_date,
						json_data.getJSONObject(i).getString("photo_url"),
						json_data.getJSONObject(i).getInt("likes"),
						json_data.getJSONObject(i).getString("category"),
						json_data.getJSONObject(i).getString("description"),
						json_data.getJSONObject(i).getInt("owner_id"),
						json_data.getJSONObject(i).getString("owner_photo_url"),
						json_data.getJSONObject(i).getString("owner_name"),
						json_data.getJSONObject(i).getBoolean("user_like")),
					0);
				
					((PublicationPhotoItemAdapter)getListAdapter()).notifyDataSetChanged();
			}
		}
	}

	/**
	 * The error branch shows the server's code and message joined as "code: message"; the finally
	 * block always hides the spinner and shows the filter item again, which onOptionsItemSelected
	 * hid.
	 */
	private void doPostPhotoCategoriesTask(JSONObject json_response)  {
		try {
			if (!json_response.has("error") && json_response.has("result")){					
				JSONArray json_data = json_response.getJSONObject("result").getJSONArray("data");
				bindPhotoCategoriesToUI(json_data);						
			} else {
				Toast.makeText(getActivity(), json_response.getJSONObject("error").getString("code")+": "+json_response.getJSONObject("error").getString("message"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), R.string.error_myhttpclient_jsonexception, Toast.LENGTH_LONG).show();
		} finally {
			getActivity().setProgressBarIndeterminateVisibility(false);
			/* Enables the action bar filter button again */
			mMenuActionFilterItem.setVisible(true);
		}
	}

	/**
	 * Rebuilds both category lists from each reply. The current filter preselects dialog items,
	 * split on commas with optional spaces around them, so "3, 7" gives ["3", "7"]; an empty reply
	 * shows a toast and no dialog.
	 */
	private void bindPhotoCategoriesToUI(JSONArray json_data) throws JSONException {
		mCategoryCodeList = new ArrayList<String>(json_data.length());
		mCategoryNameList = new ArrayList<String>(json_data.length());
		
		for(int i = 0, len = json_data.length(); i < len; i++) {							
			mCategoryCodeList.add(json_data.getJSONObject(i).getString("id"));
			mCategoryNameList.add(json_data.getJSONObject(i).getString("name"));
		} 
		
		if (mCategoryCodeList.size() > 0 && mCategoryNameList.size() > 0) {
			ArrayList<String> list_selected_items = null;
			if (mFilter != null) {
				list_selected_items = new ArrayList<String>(Arrays.asList(mFilter.split("\\s*,\\s*")));
			}
			SetCodeNameMultipleChoiseDialogFragment setCodeNameDialogFragment = 
							SetCodeNameMultipleChoiseDialogFragment.newInstance(this,
							0, getString(R.string.select_category), mCategoryCodeList, mCategoryNameList, list_selected_items);
			// The selection comes back through onCodeNameDialogClicked with code 0.
			setCodeNameDialogFragment.show(getFragmentManager(), "dialog");	
		} else {
			Toast.makeText(getActivity(), R.string.empty_list, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Fetches the photo categories in the background; the reply goes to doPostPhotoCategoriesTask
	 * on the UI thread.
	 */
	private class GetPhotoCategoriesAsyncTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... args) {						
			GetPhotoCategoriesHttpClient http = new GetPhotoCategoriesHttpClient(getActivity());
			return http.send();
		}
				
		@Override
		protected void onPostExecute(JSONObject json_response) {
			doPostPhotoCategoriesTask(json_response);
		}
	}
	
	/**
	 * Requests photos newer than the first shown item; its reply is handled by
	 * doPostPublicationNewPhotosTask.
	 */
	private class GetPublicationNewPhotosAsyncTask extends AsyncTask<String, Void, JSONObject> {
		private int int_item_id = 0;

		@Override
		protected void onPreExecute() {
			// Sends the id of the first adapter item, the newest one shown, or 0 when the list is
			// empty, so that only photos newer than it come back. It is read here, on the UI
			// thread that changes the adapter.
			if (getListAdapter() != null && getListAdapter().getCount() > 0) {
				PublicationPhotoItem item = (PublicationPhotoItem)getListAdapter().getItem(0);
				int_item_id = item.getId();
			}
		}

		@Override
		protected JSONObject doInBackground(String... args) {	
			/* Get user Id from the parent activity */
			final SharedPreferences preferences = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
			// Logged-in user id from the "UserData" preferences, 0 when the "Id" key is unset.
			int int_user_logged = preferences.getInt("Id", 0);
			
			GetPublicationPhotoListHttpClient http = new GetPublicationPhotoListHttpClient(getActivity());			
			
			// Sends the logged user, the profile user, the reference item id, the page size and
			// the filter; the last argument is true here and false in the page task.
			return http.send(int_user_logged, mUserFilterId, int_item_id, 
					LISTVIEW_ITEMS_TO_LOAD, mFilter, true);	
		}
				
		@Override
		protected void onPostExecute(JSONObject json_response) {
			doPostPublicationNewPhotosTask(json_response);
		}
	}
	
	/**
	 * Requests the page after the oldest shown item, or with item id 0 when the list is empty.
	 */
	private class GetPublicationPhotoListAsyncTask extends AsyncTask<String, Void, JSONObject> {
		private int int_item_id = 0;

		@Override
		protected void onPreExecute() {
			// The last adapter item, the oldest one shown, read on the UI thread that changes
			// the adapter.
			if (getListAdapter() != null && getListAdapter().getCount() > 0) {
				// Adapter count excludes the header row, so count - 1 is the last photo item.
				PublicationPhotoItem item = (PublicationPhotoItem)getListAdapter().getItem(getListAdapter().getCount()-1);
				int_item_id = item.getId();
			} 
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			/* Get user Id from the parent activity */
			final SharedPreferences preferences = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
			int int_user_logged = preferences.getInt("Id", 0);
			
			GetPublicationPhotoListHttpClient http = new GetPublicationPhotoListHttpClient(getActivity());						
			return http.send(int_user_logged, mUserFilterId, int_item_id, 
					LISTVIEW_ITEMS_TO_LOAD, mFilter, false);
		}
						
		@Override
		protected void onPostExecute(JSONObject json_response) {
			doPostPublicationPhotoListTask(json_response);
		}
	}
	
	/**
	 * Sends the profile user id and shows the reply's "likes" text in the header; error replies
	 * show "code: message", and a JSONException is only printed.
	 */
	private class GetUserPhotoLikesAsyncTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... args) {
			GetUserPhotoLikesHttpClient http = new GetUserPhotoLikesHttpClient(getActivity());
			return http.send(mUserFilterId);
		}
		
		@Override
		protected void onPostExecute(JSONObject json_response) {
			doPostUserPhotoLikesTask(json_response);
		}
		
		private void doPostUserPhotoLikesTask(JSONObject json_response) {
			try {
				if (!json_response.has("error") && json_response.has("result")){
					String str_likes = json_response.getJSONObject("result").getJSONObject("data").getString("likes");
					txt_user_likes.setText(str_likes);				
				} else {
					Toast.makeText(getActivity(),  json_response.getJSONObject("error").getString("code")+": "+json_response.getJSONObject("error").getString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}
	}
	
	/**
	 * pg_wait is shown before the request and hidden after doPostUserProfileTask, which catches
	 * its own JSON errors, so the bar is hidden after any reply.
	 */
	private class GetUserProfileAsyncTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... args) {
			GetUserProfileHttpClient http = new GetUserProfileHttpClient(getActivity());
			return http.send(mUserFilterId);
		}
		
		@Override
		protected void onPreExecute() {
			pg_wait.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void onPostExecute(JSONObject json_response) {
			doPostUserProfileTask(json_response);
			pg_wait.setVisibility(View.GONE);
		}
	}
}
