/*
 * Shows the user's own profile as a specialisation of UserGenericProfileListFragment, filling in
 * its hooks. It fills the header from the "UserData" preferences, takes the profile from the
 * arguments in init, and builds the detail text as coloured HTML in bindExtraUserProfileToUI. A
 * bottom bar passes edit and logout, the latter after a yes/no confirmation, to the host activity.
 * onScroll slides that bar out when the list scrolls down and back in when it scrolls up.
 */
package com.privevia.thefoodmirror;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privevia.items.UserProfileParcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class UserProfileListFragment extends UserGenericProfileListFragment implements View.OnClickListener {
	
	private TextView txt_email;
	private TextView txt_other_data;
	private View btn_edit;
	private LinearLayout layout_actions;
	
	/**
	 * The host activity, cast in onAttach; both action buttons report to it.
	 */
	private UserProfileListFragment.onUserProfileClickedListener mUserProfileListener;
	
	/**
	 * Position and top offset of the first visible row at the previous scroll event, used to tell
	 * the scroll direction.
	 */
	private int mLastFirstVisibleItem = 0;
	private int mLastFirstVisibleItemTop = 0;
	/**
	 * These flags keep a slide animation from being started again while the bar is already hidden
	 * or shown.
	 */
	private boolean mActionLayoutInAnimating = false;
	private boolean mActionLayoutOutAnimating = false;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	mUserProfileListener = (UserProfileListFragment.onUserProfileClickedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onUserProfileClickedListener");
        }
    }

     @Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_pulltorefresh_user_profile, container, false);
        
        layout_actions = (LinearLayout) v.findViewById(R.id.fprofile_bottom_actions);
        btn_edit = layout_actions.findViewById(R.id.fprofile_edit_action_btn);
        btn_edit.setOnClickListener(this);
        View btn_logout = layout_actions.findViewById(R.id.fprofile_logout_action_btn);
        btn_logout.setOnClickListener(this);
        
        return v;
    }
	
	/**
	 * Shows the email and extra-data views and fills the name and photo from the "UserData"
	 * preferences rather than from the profile item. Without a stored photo URL the image view is
	 * left as it is.
	 */
	@Override
	protected void inflateExtraProfile(View header) {
        txt_email = (TextView) header.findViewById(R.id.fprofile_email_txt);
        txt_email.setVisibility(View.VISIBLE);
        
        txt_other_data = (TextView) header.findViewById(R.id.fprofile_other_data_txt);
        txt_other_data.setVisibility(View.VISIBLE);
        
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("UserData", Context.MODE_PRIVATE);
        
		// Retrieving user information 
		String str_name = sharedPreferences.getString("Name", null);
		String str_user_photo = sharedPreferences.getString("PhotoUrl", null);
		
		// Getting user profile photo with the fetcher, if any
		if (str_user_photo != null && !str_user_photo.equals(""))
			mUserPhotoImageFetcher.loadImageCircle(str_user_photo, img_user_photo);
		
	   	txt_name.setText(str_name);
	}
	
	@Override
	protected void init() {
		// A profile in the arguments becomes the shown profile and its id the filter before the
		// superclass init runs. Arguments without a profile still run the superclass init, while
		// no arguments only hide the progress bar.
		if (getArguments() != null) {
	    	if (getArguments().getParcelable("UserProfileItem") != null) {
	        	
	        	mUserProfile = getArguments().getParcelable("UserProfileItem");
	        	mUserFilterId = mUserProfile.getId();
	        	
	        	hideProgressBar();
	        }
	    	
	    	super.init();
    	} else hideProgressBar();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fprofile_edit_action_btn:
			// Passes the profile currently held; btn_edit is enabled at the end of
			// bindExtraUserProfileToUI.
			mUserProfileListener.onUserProfileEditClicked(mUserProfile);
			break;
		case R.id.fprofile_logout_action_btn:
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setTitle(R.string.attention);
			dialog.setMessage(R.string.logout_message);
			// Only the positive button logs out; the negative button has no listener and just
			// closes the dialog.
			dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					mUserProfileListener.onUserProfileLogoutClicked();
					dialog.dismiss();
				}	
			});
			dialog.setNegativeButton(R.string.no, null);
			dialog.show();
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void bindExtraUserProfileToUI() {
		// Unlike the edition screen there is no null check here: a missing, empty or unparseable
		// date, or a year before 1901, ends in the catch. It then shows the date label as a
		// placeholder and clears the profile's date.
		String str_date_of_birth = "";
		try {
			Locale current_locale = getActivity().getResources().getConfiguration().locale;
			SimpleDateFormat date_formatted = new SimpleDateFormat("yyyy-MM-dd");
    		GregorianCalendar calendar = new GregorianCalendar();
    		calendar.setTime(date_formatted.parse(mUserProfile.getDateOfBirth()));
    		if (calendar.get(Calendar.YEAR) > 1900) { // If the year is 1900 or earlier the date is treated as invalid
    			str_date_of_birth = calendar.get(Calendar.YEAR) + "-" + calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, current_locale) + "-" + calendar.get(Calendar.DATE);
    		} else throw new ParseException(str_date_of_birth, 0);
		} catch (Exception e) {
			// In case we get any error on formatting the date, the date will be null
			str_date_of_birth = null;
			mUserProfile.setDateOfBirth(null);
		}
		
		// Each setHtml call adds one sentence, either the value or its greyed label, in a fixed
		// order: date, gender, locality, country, web, occupation, biography.
		String str_html = "";
		str_html += setHtml(str_date_of_birth, R.string.date_of_birth);
		
		// Gender is stored as a string resource entry name and resolved back to its localized text
		// here. No gender, or one that names no string, shows the gender label placeholder.
		int gender_id = (mUserProfile.getGender() == null) ? 0 : getActivity().getResources().getIdentifier(mUserProfile.getGender(), "string", getActivity().getPackageName());
		str_html += setHtml((gender_id == 0) ? null : getString(gender_id), R.string.gender);
		
		str_html += setHtml(mUserProfile.getLocality(), R.string.locality);
		
		// Null for an unknown code, so setHtml shows the country label instead.
		String countryName = getCountryName(mUserProfile.getCountryCode());
		str_html += setHtml(countryName, R.string.country);
		
		str_html += setHtml(mUserProfile.getWeb(), R.string.web);
		
		str_html += setHtml(mUserProfile.getOccupation(), R.string.occupation);
		
		str_html += setHtml(mUserProfile.getBiography(), R.string.biography);
		
		// Setting the email and the rest of the data in HTML format
		txt_email.setText(mUserProfile.getEmail());
		// trim removes the space that every setHtml fragment leaves at its end.
		txt_other_data.setText(Html.fromHtml(str_html.trim()));
		
		// Editing is enabled once the profile data has been bound
		btn_edit.setEnabled(true);
	}
	
	/**
	 * Compares the first visible row's top with its value at the last event. In the same row, a
	 * top going from -20 to -35 means scrolling down and starts the slide-out, and from -35 to -10
	 * means scrolling up and starts the slide-in.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (view.getId() == getListView().getId()) {
        	if (visibleItemCount > 0) {
        		// When a different row becomes first, the stored top is reset to 0. The down test
        		// then fails on that event, so crossing a row boundary does not hide the bar.
        		if (firstVisibleItem != mLastFirstVisibleItem)
        			mLastFirstVisibleItemTop = 0;
        		
        		if (view.getChildAt(0).getTop() < mLastFirstVisibleItemTop && mLastFirstVisibleItemTop != 0 && !mActionLayoutOutAnimating) { // scrolling down
        			
        			Animation slideBottomDownOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_down_out);
            		slideBottomDownOut.setAnimationListener(new Animation.AnimationListener() {
            			// The out flag is cleared only when a slide-in ends and the in flag only
            			// when a slide-out ends. So after hiding, the bar will not slide out again
            			// until it has slid back in, and the same holds the other way round.
            			@Override
            	    	public void onAnimationEnd(Animation animation) {
            				layout_actions.setVisibility(View.GONE);
            				mActionLayoutInAnimating = false;
            			}
            			@Override
            			public void onAnimationStart(Animation animation) {
            				mActionLayoutOutAnimating = true;
            			}
            			@Override
            			public void onAnimationRepeat(Animation animation) {
            			}
            		});
            		layout_actions.startAnimation(slideBottomDownOut);
            		
        		} else if (view.getChildAt(0).getTop() > mLastFirstVisibleItemTop && !mActionLayoutInAnimating) { // scrolling up
        			
        			Animation slideBottomUpIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_bottom_up_in);
            		slideBottomUpIn.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationEnd(Animation animation) {
							layout_actions.setVisibility(View.VISIBLE);
							mActionLayoutOutAnimating = false;
						}
						@Override
						public void onAnimationStart(Animation animation) {
							mActionLayoutInAnimating = true;
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
            		});
            		layout_actions.startAnimation(slideBottomUpIn);
            		
        		}
        		mLastFirstVisibleItem = firstVisibleItem;
        		// Saved after the tests above, so the next event compares against this one.
        		mLastFirstVisibleItemTop = view.getChildAt(0).getTop();
        	}
        }
	}
	
	/**
	 * Looks up the name at the code's index in the parallel name array, returning null when the
	 * code, including null, is not in the list.
	 */
	private String getCountryName(String countryId) {
		String str_country_name = null;
		
		int pos = Arrays.asList(getResources().getStringArray(R.array.country_code_array)).indexOf(countryId);
		if (pos != -1) {
			str_country_name = getResources().getStringArray(R.array.country_name_array)[pos];
		}
		return str_country_name;
		
	}
	
	/**
	 * Builds one sentence: a non-empty value in the strong grey with a full stop, for example
	 * "Madrid." Otherwise it uses the localised label named by valueDefault in the light grey as a
	 * placeholder. Each fragment ends with a space that separates it from the next.
	 */
	private String setHtml(String valueObject, int valueDefault) {
		String str_html;
		if (valueObject != null && !valueObject.equals("")) {
			str_html = "<font color=\"" + Color.parseColor(getString(R.color.grey_strong)) + "\">" + valueObject + ".</font> ";
		} else str_html = "<font color=\"" + Color.parseColor(getString(R.color.grey_light)) + "\">" + getString(valueDefault) + ".</font> ";
		
		return str_html;
	}
    
    /**
     * Implemented by the host activity, which onAttach checks and casts.
     */
    public interface onUserProfileClickedListener {
        public void onUserProfileEditClicked(UserProfileParcelable user_profile);
        public void onUserProfileLogoutClicked();
    }
	
}
