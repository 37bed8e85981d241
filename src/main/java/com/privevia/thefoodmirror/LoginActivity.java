/*
 * Decides at launch whether a stored login exists: if both email and password are saved it opens
 * MainActivity at once, otherwise it shows the presentation pager with a page indicator and a
 * scaling page transition. When the login fragment reports success, the id, email, password, name
 * and photo URL go into the "UserData" preferences, which ExtraActivity also updates, and
 * MainActivity starts with id, name and photo URL extras. Server errors are shown as a toast.
 */
package com.privevia.thefoodmirror;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.privevia.adapters.PresentationStatePageAdapter;

public class LoginActivity extends Activity implements LoginAccessFragment.onLoginAccessValidatedListener
{

	private static final String PREF_PROFILE = "UserData";
	private static final String KEY_PREF_USER = "User";
	private static final String KEY_PREF_PASSWORD = "Password";
	private static final String KEY_PREF_ID = "Id";
	private static final String KEY_PREF_NAME = "Name";
	private static final String KEY_PREF_PHOTO_URL = "PhotoUrl";
	private PresentationStatePageAdapter mPresentationStatePagerAdapter;
	private ViewPager mViewPager;
	
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
        setContentView(R.layout.fragment_presentation_viewpager);   
        
        if(!isUserLogged())
        {
			mPresentationStatePagerAdapter = new PresentationStatePageAdapter(getFragmentManager(), true);
			//Page Indicator
			ViewPagerIndicator viewPagerIndicator = new ViewPagerIndicator(findViewById(R.id.viewpagerindicator_main_layout));
			mPresentationStatePagerAdapter.setPageIndicator(viewPagerIndicator);
				
			mViewPager = (ViewPager) findViewById(R.id.viewpager); 
			mViewPager.setAdapter(mPresentationStatePagerAdapter);
			mViewPager.setOnPageChangeListener(mPresentationStatePagerAdapter);
			mViewPager.setPageTransformer(false, new ViewPager.PageTransformer() 
			{
		        @Override
				public void transformPage(View page, float position) 
		        {
		        	// Position 0 gives 1 and scale 1; position ±1 gives 0 and scale 0.5; position
		        	// 0.5 gives 0.5 and scale 0.75, so pages shrink as they slide away.
		        	float normalizedposition = Math.abs(Math.abs(position) - 1);
	                page.setScaleX(normalizedposition / 2 + 0.5f);
	                page.setScaleY(normalizedposition / 2 + 0.5f);
		        }
		    });
			
        	getWindow().setBackgroundDrawableResource(R.drawable.app_bg_repeat);
        }
        //User is logged
		else
		{
			// With a stored login the pager is never built; this activity finishes so Back does
			// not return to it.
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i); 
			finish();  
		}	 
		
	}

	
	private boolean isUserLogged() 
	{
		SharedPreferences sharedPreferences =
    			   getSharedPreferences(PREF_PROFILE, MODE_PRIVATE);
		String str_user = sharedPreferences.getString(KEY_PREF_USER, null);
		String str_password = sharedPreferences.getString(KEY_PREF_PASSWORD, null);
		// Both stored values must be non-null and non-empty; an empty email or password counts as
		// logged out.
		return (str_user != null 	 	&& !str_user.isEmpty() && 
				str_password != null 	&& !str_password.isEmpty());
	}

 
	 @Override
		public void onLoginAccessValidated(int id, String email, String password, String name, String photo_url)
		{  
	    	//Save user into SharedPreferences
			SharedPreferences sharedPreferences =
	    			   getSharedPreferences(PREF_PROFILE, MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
		    editor.putInt(KEY_PREF_ID, id);  
		    // These two keys are what isUserLogged checks on the next launch.
		    editor.putString(KEY_PREF_USER, email);
		    editor.putString(KEY_PREF_PASSWORD, password);
		    editor.putString(KEY_PREF_NAME, name);
		    editor.putString(KEY_PREF_PHOTO_URL, photo_url); 
		    editor.commit();   
		    
		    Intent i = new Intent(this, MainActivity.class);
		    // MainActivity receives the profile both as extras and through preferences.
		    i.putExtra("UserId", id);
		    i.putExtra("UserName", name);
		    i.putExtra("UserPhotoUrl", photo_url);
			startActivity(i); 
			finish();
		}
	
	
	@Override
	public void onError(int errorCode, String errorMessage) 
	{
		// The server's message is shown as is, and the login form stays open for another try.
		Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_LONG).show();
	}  
	
}
