/*
 * Login form that keeps its button enabled only while the email and password fields are both
 * filled, with spaces removed from the email as it is typed. A tap on the button hides the
 * keyboard, checks the email format and connectivity, then runs LoginAccessAsyncTask, which sends
 * the field values through LoginHttpClient off the UI thread. doPostLoginAccessTask reads the JSON
 * reply and either shows an alert or reports to the host activity through
 * onLoginAccessValidatedListener. onAttach makes implementing that interface a requirement of the
 * host. The forgot-password text opens a SetEmailDialogFragment.
 */
package com.privevia.thefoodmirror;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privevia.dialogs.SetEmailDialogFragment;
import com.privevia.httpclients.LoginHttpClient;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAccessFragment extends Fragment implements View.OnClickListener, TextWatcher 
{
	protected static final String DEBUG_TAG = "LoginAccessFragment";
	protected static final String WS_LOGIN_OP = "login"; 
	private EditText etxt_email = null;
	private EditText etxt_pwd = null;
	private Button btn_login = null;
	/**
	 * Set in onAttach; before then it is null.
	 */
	onLoginAccessValidatedListener mListener;
	
	/**
	 * Success carries the user id and name from the server together with the email and password
	 * exactly as typed.
	 */
	public interface onLoginAccessValidatedListener 
	{		
		public void onLoginAccessValidated(int id, String email, String password, String name, String photo_url);
		public void onError(int errorCode, String errorMessage);
	} 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View v_fragment = inflater.inflate(R.layout.fragment_login_access, container, false); 
		
		etxt_email = (EditText) v_fragment.findViewById(R.id.flogin_access_email_etxt);  
		etxt_email.addTextChangedListener(this);
		
		etxt_pwd = (EditText) v_fragment.findViewById(R.id.flogin_access_pwd_etxt);  
		etxt_pwd.addTextChangedListener(this);
		
		TextView txt_forgot_pass = (TextView) v_fragment.findViewById(R.id.flogin_access_forgot_txt);
		txt_forgot_pass.setOnClickListener(this);
		// Returning false leaves the event unconsumed, so the click still reaches onClick after
		// the colour change on press and release.
		txt_forgot_pass.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				final int action = event.getAction();
				switch (action)
				{
					case MotionEvent.ACTION_DOWN:
						((TextView) v).setTextColor(getResources().getColor(R.color.orange_light));
					break;
						
					case MotionEvent.ACTION_UP:
						((TextView) v).setTextColor(getResources().getColor(R.color.grey_strong));
					break;
				}
				
				return false;
			}
			 
		});
		
		btn_login = (Button) v_fragment.findViewById(R.id.flogin_access_login_btn);
		btn_login.setOnClickListener(this);
		
		return v_fragment;
	}

	
	@Override
	public void onAttach (Activity activity)
	{
        super.onAttach(activity);
        try 
        {   
            mListener = (onLoginAccessValidatedListener) activity;
        } 
        catch (ClassCastException e)
        {
            // Rethrown with a message naming the activity that lacks the interface.
            throw new ClassCastException("***************** " + activity.toString()
                    + " must implement onLoginAccessValidatedListener *****************");
        }
    } 
	
	
	@Override
	public void afterTextChanged(Editable s)
	{
		// Both fields share this watcher, but stripping applies only while the email field has
		// focus, so spaces in the password are kept.
		String str_text = s.toString().replace(" ", "");

		if(etxt_email.hasFocus() && !s.toString().equals(str_text))
		{
			etxt_email.setText(str_text);
			etxt_email.setSelection(str_text.length());
		}
		
		// Recomputed after every edit in either field, so the button follows the current text of
		// both.
		if(etxt_email.getText().toString().isEmpty() || etxt_email.getText().toString().contains(" ") || etxt_pwd.getText().toString().isEmpty())
		{ 
			btn_login.setEnabled(false);
		}
		else
		{
			btn_login.setEnabled(true);
		}
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
			case R.id.flogin_access_forgot_txt: 

				SetEmailDialogFragment setEmailDialogFragment = SetEmailDialogFragment.newInstance(getString(R.string.fp_title), 
						getString(R.string.fp_text), getString(R.string.accept), getString(R.string.cancel));
				setEmailDialogFragment.show(getFragmentManager(), "dialog");
				
			break;
			case R.id.flogin_access_login_btn:
				//Close keyboard
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before validation, so it also closes when the email is
				// rejected.
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
				
				// The format check uses trimmed text, and the task starts only when isConnected()
				// also returns true.
				if(Utils.isEmailValid(etxt_email.getText().toString().trim()))
				{
					if(new Utils(getActivity()).isConnected())
					{ 
						new LoginAccessAsyncTask().execute(); 
					}
				}
				else Toast.makeText(getActivity(), R.string.email_not_valid, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * The String arguments are ignored; the task reads the two fields directly.
	 */
	private class LoginAccessAsyncTask extends AsyncTask<String, Void, JSONObject>
	{ 
		/**
		 * Built when the task object is created, and shown in onPreExecute.
		 */
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		
		@Override
		protected JSONObject doInBackground(String... args) 
		{ 
			//Obtain a new http client
			LoginHttpClient http = new LoginHttpClient(getActivity());
			// Runs on a worker thread and returns the parsed reply for onPostExecute.
			return http.send(etxt_email.getText().toString(),
							 etxt_pwd.getText().toString());  
		}
		  

		@Override
        protected void onPreExecute() 
		{
			progressDialog.setMessage(getString(R.string.logging_in));  
			progressDialog.setCanceledOnTouchOutside(false);
			// Tapping outside does nothing, but a Back press cancels the task; a cancelled
			// AsyncTask skips onPostExecute.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
			{

				@Override
				public void onCancel(DialogInterface dialog)
				{   
					LoginAccessAsyncTask.this.cancel(true);    
				}
			});
		    progressDialog.show();  
		 }
		 

        @Override
        /**
         * Performs the code after completing the task
         */
        protected void onPostExecute(JSONObject json_response)
        {  
        	// Runs on the UI thread, so dialogs and listener calls are allowed here.
        	doPostLoginAccessTask(json_response);
        	if (progressDialog.isShowing()) progressDialog.dismiss();
        }
	}
	
	
	/**
	 * Performs the code after completing the LoginAccessAsyncTask
	 * @param json_response
	 */
	private void doPostLoginAccessTask(JSONObject json_response)
	{ 
		try 
		{
			// A reply with neither "error" nor "result" throws on getJSONObject("error") and ends
			// in the toast below.
			if (json_response.has("error") || !json_response.has("result"))
			{ 
				// Code 204 is shown in an alert inside the form; every other code goes to the
				// host's onError.
				if(json_response.getJSONObject("error").getInt("code") == HttpURLConnection.HTTP_NO_CONTENT)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.attention);
					builder.setMessage(json_response.getJSONObject("error").getString("message"));
		    	    builder.setPositiveButton(R.string.accept, null);
		    	    AlertDialog alert = builder.create();  
		    	    alert.show();
		    	}
				else mListener.onError(json_response.getJSONObject("error").getInt("code"), json_response.getJSONObject("error").getString("message")); 
			}
			else
			{   
				// Success needs result.data with id, name and photo_url; a missing key throws and
				// shows the toast.
				mListener.onLoginAccessValidated(json_response.getJSONObject("result").getJSONObject("data").getInt("id"),
						etxt_email.getText().toString(),
						etxt_pwd.getText().toString(),
						json_response.getJSONObject("result").getJSONObject("data").getString("name"),
						json_response.getJSONObject("result").getJSONObject("data").getString("photo_url"));
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			// Any parse failure reaches the user as a long toast.
			Toast.makeText(getActivity(), R.string.error_myhttpclient_jsonexception, Toast.LENGTH_LONG).show();
		}  
	}
}
