/*
 * Runs the new-user registration form and reports its outcome to the fragment that set itself as
 * target. Edits to name, email or password re-check the fields and enable the submit button only
 * when all three are filled. A click hides the keyboard, checks the email format and connectivity,
 * and then starts an AsyncTask that posts the fields through RegisterUserHttpClient behind a
 * progress dialog. The JSON reply goes to doPostTask. On success or on errors other than a
 * conflict, it calls the listener. A conflict gets a dialog here, and a reply that cannot be read
 * gets a toast.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.privevia.httpclients.RegisterUserHttpClient;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class LoginNewFragment extends Fragment implements View.OnClickListener, TextWatcher {
	protected static final String DEBUG_TAG = "LoginNewFragment";

	protected static final String WS_REGISTER_USER_OP = "registerUser";

	EditText etxt_name = null;
	EditText etxt_email = null;
	EditText etxt_pwd = null;
	Button btn_new_login = null;

	onLoginNewSubmittedListener mListener;

	public interface onLoginNewSubmittedListener{
		void onLoginNewSubmittedOK(String email);
		void onError(int errorCode, String errorMessage);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the target fragment has implemented
		// the callback interface. If not, it throws an exception.
		try {
			// A null target casts to null without an exception, so this only catches a target of
			// the wrong type.
			mListener = (onLoginNewSubmittedListener) getTargetFragment();
		} catch (ClassCastException e) {
			throw new ClassCastException("***************** " + getTargetFragment().toString()
					+ " must implement onLoginNewSubmittedListener *****************");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v_fragment = inflater.inflate(R.layout.fragment_login_new,
				container, false);
		etxt_name = (EditText) v_fragment.findViewById(R.id.flogin_new_name_etxt);
		// All three fields share this watcher, so an edit in any of them re-runs the button check
		// in afterTextChanged.
		etxt_name.addTextChangedListener(this);
		etxt_email = (EditText) v_fragment.findViewById(R.id.flogin_new_email_etxt);
		etxt_email.addTextChangedListener(this);
		etxt_pwd = (EditText) v_fragment.findViewById(R.id.flogin_new_pwd_etxt);
		etxt_pwd.addTextChangedListener(this);
		btn_new_login = (Button) v_fragment.findViewById(R.id.flogin_new_login_btn);
		btn_new_login.setOnClickListener(this);

		return v_fragment;
	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// No deixem posar espais al camp email
		String str_text = s.toString().replace(" ", "");
		// Runs only while the email field has focus. setText fires this method again, but that
		// second pass finds no spaces and stops. For example, "a b" becomes "ab", and setSelection
		// puts the cursor after the "b".
		if (etxt_email.hasFocus() && !s.toString().equals(str_text)){
			etxt_email.setText(str_text);
			etxt_email.setSelection(str_text.length());
		}
		// Activem el botó si no hi ha camps buits
		if (!etxt_email.getText().toString().isEmpty() &&
				!etxt_email.getText().toString().contains(" ") && 
				!etxt_pwd.getText().toString().isEmpty() && 
				!etxt_name.getText().toString().isEmpty()) {
			btn_new_login.setEnabled(true);
		} else {
			btn_new_login.setEnabled(false);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.flogin_new_login_btn:
			// Hide the keyboard
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			// The focused view supplies the window token that the keyboard is hidden from.
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

			// Validem el email
			if (Utils.isEmailValid(etxt_email.getText().toString().trim())){
				// Registration starts only when isConnected returns true. Otherwise nothing
				// further happens in this method.
				if (new Utils(getActivity()).isConnected()){
					new RegisterUserAsyncTask().execute();
				}
			} else {
				// Email no valid
				Toast.makeText(getActivity(), R.string.email_not_valid, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}


	private void doPostTask(JSONObject json_response){
		try {
			// Success needs "result" present and "error" absent. If both are missing, the else
			// branch throws and the catch says that the reply could not be read.
			if (json_response.has("error")== false && json_response.has("result")){
				mListener.onLoginNewSubmittedOK(etxt_email.getText().toString());
			} else {
				// HTTP_CONFLICT is 409. This code means the email is already registered, so the
				// server's message is shown here and the form stays open for a different address.
				if (json_response.getJSONObject("error").getInt("code") == HttpURLConnection.HTTP_CONFLICT){
					// Email duplicated
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.attention);
					builder.setMessage(json_response.getJSONObject("error").getString("message"));
					builder.setPositiveButton(R.string.accept, null);
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					// Any other error code goes to the listener together with the server's
					// message.
					mListener.onError(json_response.getJSONObject("error").getInt("code"), json_response.getJSONObject("error").getString("message"));
				}
			}
		} catch (Exception e) {
			// Any exception ends here, such as a missing "code" or "message" key or a null
			// response.
			e.printStackTrace();
			Toast.makeText(getActivity(), R.string.error_myhttpclient_jsonexception, Toast.LENGTH_LONG).show();
		}
	}


	private class RegisterUserAsyncTask extends AsyncTask<String, Void, JSONObject> {
		/**
		 * Built when the task is created in onClick, so getActivity refers to the attached
		 * activity.
		 */
		ProgressDialog progressDialog = new ProgressDialog(getActivity());

		@Override
		protected JSONObject doInBackground(String... params) {
			RegisterUserHttpClient http = new RegisterUserHttpClient(getActivity());
			return http.send(etxt_name.getText().toString(), etxt_email.getText().toString(), etxt_pwd.getText().toString());
		}
		
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			progressDialog.setMessage(getString(R.string.registering_user));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			    @Override
			    public void onCancel(DialogInterface dialog) {
			    	// Cancelling the dialog cancels the task. AsyncTask then skips onPostExecute,
			    	// so doPostTask does not run.
			    	RegisterUserAsyncTask.this.cancel(true);
			    }
			});
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(JSONObject json_response) {
			// The reply is handled before the progress dialog is dismissed. The isShowing check
			// skips the dismiss if the dialog has already closed.
			doPostTask(json_response);
			// dismiss the dialog
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	}
	
}
