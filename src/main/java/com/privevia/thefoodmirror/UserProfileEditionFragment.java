/*
 * Lets the user edit their profile and send it to the server. onCreateView reads the profile from
 * the host activity's intent, finds the views and fills them from it. The photo, date and country
 * fields open dialogs, and the gender buttons write their choice straight into the profile. Save
 * copies the text fields into the profile and runs SetUserProfileAsyncTask, whose response goes to
 * doPostSetUserProfileTask and on success to the host's listener. The profile, thumbnail size,
 * photo view and date field are static, so the nested date picker and the static setUserPhoto can
 * reach them; they are valid only after onCreate and onCreateView have run.
 */
package com.privevia.thefoodmirror;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.privevia.bitmaputils.ImageFetcher;
import com.privevia.dialogs.GetPhotoDialogFragment;
import com.privevia.dialogs.SetCountryDialogFragment;
import com.privevia.httpclients.SetUserProfileHttpClient;
import com.privevia.items.UserProfileItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileEditionFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, SetCountryDialogFragment.onCountryDialogClickedListener {
	/**
	 * Set in onCreate from the thumbnail dimension; setUserPhoto uses it as the circle size for a
	 * newly chosen photo.
	 */
	private static int mUserPhotoHeight;
	
	/**
	 * The profile being edited, changed in place by every handler and read by the save task; it is
	 * replaced each time onCreateView runs.
	 */
	private static UserProfileItem mUserProfile;
	/**
	 * Static so that setUserPhoto, which has no instance, can draw into it.
	 */
	static ImageView img_user_photo;
	EditText etxt_name;
	EditText etxt_email;
	/**
	 * Static so that the nested DatePickerDialogFragment can write the chosen date into it.
	 */
	static EditText etxt_date_of_birth;
	RadioGroup rg_gender;
	EditText etxt_locality;
	EditText etxt_country;
	EditText etxt_web;
	EditText etxt_occupation;
	EditText etxt_biography;
	
	private ImageFetcher mUserPhotoImageFetcher;
	
	/**
	 * The host activity, cast in onAttach; it receives the saved data after a successful save.
	 */
	onUserProfileEditionSavedListener mListener;
	
	public UserProfileEditionFragment() {
		// Empty constructor required for fragment subclasses
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        // Read here because setUserPhoto is static and cannot look up resources itself.
        mUserPhotoHeight = getResources().getDimensionPixelSize(R.dimen.user_thumbs_size);
        // bindUserProfileToUI uses the fetcher whenever the profile has a non-empty photo URL,
        // whatever the host.
        mUserPhotoImageFetcher = MainActivity.getUserPhotoFetcher();
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reloaded from the host's intent on every view creation, so the extra must be present:
		// bindUserProfileToUI below dereferences it without a check.
		mUserProfile = getActivity().getIntent().getParcelableExtra("UserProfile");
		
		View v = inflater.inflate(R.layout.fragment_user_profile_edition, container, false);
		
		img_user_photo = (ImageView) v.findViewById(R.id.fprofile_edit_user_photo_img);
		// The photo, date of birth, country and save views all send their clicks to onClick, which
		// dispatches on the view id.
		img_user_photo.setOnClickListener(this);
		
		etxt_name = (EditText) v.findViewById(R.id.fprofile_edit_name_etxt);		
		etxt_email = (EditText) v.findViewById(R.id.fprofile_edit_email_etxt);
		
		etxt_date_of_birth = (EditText) v.findViewById(R.id.fprofile_edit_dateofbirth_etxt);
		etxt_date_of_birth.setOnClickListener(this);
		
		rg_gender = (RadioGroup) v.findViewById(R.id.fprofile_edit_gender_rg);
		// Attached before bindUserProfileToUI runs, so the initial gender check there also reaches
		// onCheckedChanged.
		rg_gender.setOnCheckedChangeListener(this);
		
		etxt_locality = (EditText) v.findViewById(R.id.fprofile_edit_locality_etxt);
		
		etxt_country = (EditText) v.findViewById(R.id.fprofile_edit_country_etxt);
		etxt_country.setOnClickListener(this);
		
		etxt_web = (EditText) v.findViewById(R.id.fprofile_edit_web_etxt);
		
		etxt_occupation = (EditText) v.findViewById(R.id.fprofile_edit_occupation_etxt);
		
		etxt_biography = (EditText) v.findViewById(R.id.fprofile_edit_biography_etxt);
		
		View btn_save = v.findViewById(R.id.fprofile_save_btn);
		btn_save.setOnClickListener(this);
		
		// Must come after every view has been looked up, because it writes into each one.
		bindUserProfileToUI();
		
		return v;
	}

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the listener fails at attach time with a clearer message
        // instead of later at save.
        try {
        	mListener = (onUserProfileEditionSavedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onUserProfileEditionSavedListener");
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fprofile_edit_user_photo_img:
			GetPhotoDialogFragment getPhotoDialogFragment = GetPhotoDialogFragment.newInstance(getString(R.string.df_upe_title), true);
			getPhotoDialogFragment.show(getFragmentManager(), "dialog");
			break;
		case R.id.fprofile_edit_dateofbirth_etxt:
			DialogFragment dateDialogFragment = new DatePickerDialogFragment();
			dateDialogFragment.show(getFragmentManager(), "datePicker");
			break;
		case R.id.fprofile_edit_country_etxt:
			// Passing this makes the dialog's choice arrive in onCountryDialogClicked.
			SetCountryDialogFragment setCountryDialogFragment = SetCountryDialogFragment.newInstance(this, getString(R.string.df_set_ocuntry_title));
			setCountryDialogFragment.show(getFragmentManager(), "dialog");
			break;
		case R.id.fprofile_save_btn:
			// Only the free-text fields are copied here. Date, gender, country and photo are
			// written into the profile as they are chosen, and email is never copied because it is
			// shown only as a hint.
			mUserProfile.setName(etxt_name.getText().toString());
			mUserProfile.setLocality(etxt_locality.getText().toString());
			mUserProfile.setWeb(etxt_web.getText().toString());
			mUserProfile.setOccupation(etxt_occupation.getText().toString());
			mUserProfile.setBiography(etxt_biography.getText().toString());
			// The HTTP request runs off the UI thread, and its result comes back through
			// onPostExecute.
			new SetUserProfileAsyncTask().execute();
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Stores the string resource's entry name, not its localised text, so that
		// bindUserProfileToUI can turn it back into an id with getIdentifier in any language. For
		// R.string.woman that is "woman".
		switch (checkedId) {
    	case R.id.fprofile_edit_unspecified_rb:	    		
    		rg_gender.check(R.id.fprofile_edit_unspecified_rb);
    		mUserProfile.setGender(getActivity().getResources().getResourceEntryName(R.string.unspecified));
    		break;
    	case R.id.fprofile_edit_woman_rb:
    		rg_gender.check(R.id.fprofile_edit_woman_rb);
    		mUserProfile.setGender(getActivity().getResources().getResourceEntryName(R.string.woman));
    		break;
    	case R.id.fprofile_edit_man_rb:    	    		
    		rg_gender.check(R.id.fprofile_edit_man_rb);
    		mUserProfile.setGender(getActivity().getResources().getResourceEntryName(R.string.man));
    		break;
    	}
	}

	@Override
	public void onCountryDialogClicked(String country_code, String country_name) {
		// The code goes into the profile to be sent, and the name is only displayed.
		mUserProfile.setCountryCode(country_code);
		etxt_country.setText(country_name);		
	}
	
	private void doPostSetUserProfileTask(JSONObject json_response) {
		try {
			// Success needs no "error" key and a "result" key; result.data is then handed to the
			// host. Any other response takes error.code and error.message for the toast, shown as
			// "code: message".
			if (!json_response.has("error") && json_response.has("result")) {
				JSONObject json_data = json_response.getJSONObject("result").getJSONObject("data");
				mListener.onUserProfileEditionSaved(json_data);
			} else {
				//Show toast with error information
				Toast.makeText(
					getActivity(),
					json_response.getJSONObject("error").getString("code") + ": " +
					json_response.getJSONObject("error").getString("message"),
					Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			// A missing key in either branch ends here: nothing reaches the host and no toast is
			// shown.
			e.printStackTrace();
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void bindUserProfileToUI() {
		
		// Getting user profile photo with the fetcher
		if (mUserProfile.getPhotoUrl() != null && !mUserProfile.getPhotoUrl().equals(""))
			mUserPhotoImageFetcher.loadImageCircle(mUserProfile.getPhotoUrl(), img_user_photo);
		else img_user_photo.setImageResource(R.drawable.perfil_photo);
		
		etxt_name.setText(mUserProfile.getName());
		// Set as a hint, not as text, so the field shows the address without holding an editable
		// value.
		etxt_email.setHint(mUserProfile. getEmail());
		
		// Stays empty when there is no date. It becomes null, and the profile's date is cleared,
		// when the stored date cannot be parsed or falls before 1901.
		String str_date_of_birth = "";
		if (mUserProfile.getDateOfBirth() != null && !mUserProfile.getDateOfBirth().equals("")) {
			try {
				Locale current_locale = getActivity().getResources().getConfiguration().locale;
				// Parses the stored date and shows it as year, short month name and unpadded day:
				// "1985-03-07" in an English locale gives "1985-Mar-7".
				SimpleDateFormat date_formatted = new SimpleDateFormat("yyyy-MM-dd");
	    		GregorianCalendar calendar = new GregorianCalendar();
	    		calendar.setTime(date_formatted.parse(mUserProfile.getDateOfBirth()));
	    		if (calendar.get(Calendar.YEAR) > 1900) { // If the year is 1900 or earlier the date is treated as invalid
	    			str_date_of_birth = calendar.get(Calendar.YEAR) + "-" + calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, current_locale) + "-" + calendar.get(Calendar.DATE);
	    		} else throw new ParseException(str_date_of_birth, 0);
			} catch (Exception e) {
				// In case we get any error on formatting the date, the date will be null
				str_date_of_birth = null;
				// With the date cleared, the picker opens on today's date and the save task sends
				// no date.
				mUserProfile.setDateOfBirth(null);
			}
		}
		etxt_date_of_birth.setText(str_date_of_birth);
		
		// getIdentifier returns 0 for a name that matches no string resource, and that falls to
		// the default case. With the listener attached, a check that changes the selection also
		// writes that button's entry name back into the profile.
		int identifier = getActivity().getResources().getIdentifier(mUserProfile.getGender(), "string", getActivity().getPackageName());
		switch (identifier) {
		case R.string.woman:
			rg_gender.check(R.id.fprofile_edit_woman_rb);
			break;
		case R.string.man:
			rg_gender.check(R.id.fprofile_edit_man_rb);
			break;
		default:
			rg_gender.check(R.id.fprofile_edit_unspecified_rb);
		}
		
		etxt_locality.setText(mUserProfile.getLocality());
		
		// The code and name arrays are parallel, so the index of the code also picks the name. An
		// unknown code is reset to "" and the country field keeps whatever text it had.
		int pos = Arrays.asList(getResources().getStringArray(R.array.country_code_array)).indexOf(mUserProfile.getCountryCode());
		if (pos != -1) {
			etxt_country.setText(getResources().getStringArray(R.array.country_name_array)[pos]);
		} else
			mUserProfile.setCountryCode("");
		
		etxt_web.setText(mUserProfile.getWeb());
		
		etxt_occupation.setText(mUserProfile.getOccupation());
		
		etxt_biography.setText(mUserProfile.getBiography());
	}
	
	/**
	 * Shows the image at this file path as a circle of the thumbnail size and records the path as
	 * the profile's photo URL, so the next save sends it. A null or empty path restores the
	 * default image and stores that value as it is. It relies on the statics set by onCreate and
	 * onCreateView.
	 */
	public static void setUserPhoto (String str_file_path) {
		if (str_file_path != null && !str_file_path.equals("")) { // Draw the scaled photo as a circle
			Bitmap bitmap = BitmapFactory.decodeFile(str_file_path);
			img_user_photo.setImageBitmap(ImageFetcher.getCircleBitmap(bitmap, mUserPhotoHeight));
		} else img_user_photo.setImageResource(R.drawable.perfil_photo);
		mUserProfile.setPhotoUrl(str_file_path);
	}
	
	public interface onUserProfileEditionSavedListener {
        public void onUserProfileEditionSaved(JSONObject json_data);
    }
	
	/**
	 * Works only through the outer class's static profile and date field, so it depends on an
	 * edition view having been created.
	 */
	public static class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
		
		@Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
			int year;
			int month;
			int day;
			//Getting the best date for the date put in the Picker depending if there is a date of birth or no
			if (mUserProfile.getDateOfBirth() != null && !mUserProfile.getDateOfBirth().equals("")) {
				// Expects year-month-day separated by hyphens and turns the 1-based month into
				// Calendar's 0-based month: "1985-3-7" gives 1985, 2 and 7.
				String[] astr_date_of_birth = mUserProfile.getDateOfBirth().split("-");
				year = Integer.parseInt(astr_date_of_birth[0]);
				month = Integer.parseInt(astr_date_of_birth[1]) - 1;
				day = Integer.parseInt(astr_date_of_birth[2]);
			} else {
				final Calendar c = Calendar.getInstance();
		        year = c.get(Calendar.YEAR);
		        month = c.get(Calendar.MONTH);
		        day = c.get(Calendar.DAY_OF_MONTH);
			}
			
			//Instantiate and return a new instance of the DatePickerDialog with the date of birth or no
	        return new DatePickerDialog(getActivity(), this, year, month, day);
	    }

	    @Override
	    public void onDateSet(DatePicker view, int year, int month, int day) {
	    	// Show the chosen date and store it in the profile
	    	Locale current_locale = getActivity().getResources().getConfiguration().locale;
			GregorianCalendar calendar = new GregorianCalendar(year, month, day);
			
	    	// Shown in the same year, short month name and day format that bindUserProfileToUI
	    	// uses.
	    	etxt_date_of_birth.setText(calendar.get(Calendar.YEAR) + "-" + calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, current_locale) + "-" +calendar.get(Calendar.DATE));
	    	// Stored with a 1-based, unpadded month and day: year 1985, month 2, day 7 becomes
	    	// "1985-3-7", which the picker's split above reads back.
	    	mUserProfile.setDateOfBirth(year + "-" + (month +1) + "-" + day);
	    }
	}
	
	private class SetUserProfileAsyncTask extends AsyncTask<String, Void, JSONObject> {
		/**
		 * Created together with the task, using the fragment's current activity.
		 */
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		
		@Override
		protected JSONObject doInBackground(String... args) {
			SetUserProfileHttpClient http = new SetUserProfileHttpClient(getActivity());
			// Ignores args and sends the fields of the shared static profile as they are at this
			// moment.
			return http.send(mUserProfile.getId(),
					mUserProfile.getPhotoUrl(),
					mUserProfile.getName(),
					mUserProfile.getDateOfBirth(),
					mUserProfile.getGender(),
					mUserProfile.getLocality(),
					mUserProfile.getCountryCode(),
					mUserProfile.getWeb(),
					mUserProfile.getOccupation(),
					mUserProfile.getBiography());
		}

		@Override
		protected void onPreExecute() {			
			progressDialog.setMessage(getString(R.string.updating_user_profile));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the progress dialog, for example with Back, cancels the task;
					// touches outside the dialog are ignored by the line above.
					cancel(true);
				}	
			});
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(JSONObject json_response) {
			// The response is handled before the dialog is dismissed, so the host's listener runs
			// while the dialog is still showing.
			doPostSetUserProfileTask(json_response);
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}

}
