/*
 * Asks for an email address in a dialog and, if it is valid and the device is connected, submits
 * it through ForgotPasswordHttpClient on a background task, then shows a toast with the result.
 * newInstance stores the title, the prompt text and both button labels. onCreateDialog inflates
 * the custom view, and its accept button checks the trimmed input before starting
 * ForgotPasswordAsyncTask. The task shows a cancellable progress dialog, sends the address and
 * passes the reply to doPostTask.
 */
package com.privevia.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privevia.httpclients.ForgotPasswordHttpClient;
import com.privevia.thefoodmirror.R;
import com.privevia.thefoodmirror.Utils;

import org.json.JSONObject;

public class SetEmailDialogFragment extends DialogFragment {

  
	/**
	 * Set in onCreateDialog and used later for the keyboard service and the toasts, including the
	 * ones shown after the dialog has closed.
	 */
	private Context mContext;

	public static SetEmailDialogFragment newInstance(String str_title, String str_text,
			String str_accept, String str_cancel) {
		SetEmailDialogFragment frag = new SetEmailDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", str_title);
		args.putString("text", str_text);
		args.putString("accept", str_accept);
		args.putString("cancel", str_cancel);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		mContext = getActivity();
		
		String str_title = getArguments().getString("title");
		String str_text = getArguments().getString("text");
		String str_accept = getArguments().getString("accept");
		String str_cancel = getArguments().getString("cancel");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(str_title);
		View v_custom = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_alert_forgot_pwd, null);
		TextView txt_forgot_password = (TextView) v_custom
				.findViewById(R.id.dforgot_pwd_txt);
		txt_forgot_password.setText(str_text);
		final EditText etxt_forgot_password = (EditText) v_custom
				.findViewById(R.id.dforgot_pwd_etxt);

		builder.setView(v_custom);
		builder.setPositiveButton(str_accept, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden first so it does not stay on screen once the dialog
				// closes.
				imm.hideSoftInputFromWindow(etxt_forgot_password.getWindowToken(), 0);
				
				// The input is trimmed both for the check and for sending, so spaces around the
				// address are ignored. When isConnected is false nothing is sent.
				if (Utils.isEmailValid(etxt_forgot_password.getText().toString().trim())) {
					if (new Utils(getActivity()).isConnected()) {
						new ForgotPasswordAsyncTask().execute(etxt_forgot_password.getText().toString().trim());
					}
				} else {
					// The accept button still closes the dialog, so after this toast the user has
					// to open it again.
					Toast.makeText(mContext, R.string.email_not_valid, Toast.LENGTH_SHORT).show();
				}

			}
		});
		builder.setNegativeButton(str_cancel, null);
		return builder.create();
	}

	private class ForgotPasswordAsyncTask extends
			AsyncTask<String, Void, JSONObject> {

		/**
		 * The field initializer runs when the task is constructed, so getActivity() is read at
		 * that point, inside the accept click handler.
		 */
		ProgressDialog progressDialog = new ProgressDialog(getActivity());

		@Override
		protected JSONObject doInBackground(String... args) {
			ForgotPasswordHttpClient forgotPasswordHttpClient = new ForgotPasswordHttpClient(
					getActivity());
			// Only the first argument is read; the one execute call passes the trimmed address.
			return forgotPasswordHttpClient.send(args[0]);
		}

		@Override
		protected void onPreExecute() {

			progressDialog.setMessage(getString(R.string.fp_progressbar_message));
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling from the back key requests cancellation of the task, and then
					// onPostExecute does not run.
					ForgotPasswordAsyncTask.this.cancel(true);
				}
			});
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(JSONObject json_response) {
			
			doPostTask(json_response);

			// The dialog is only dismissed if it is still showing.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	}

	private void doPostTask(JSONObject json_response) {

		try {
			// Success needs "result" and no "error"; any other reply gets the same generic failure
			// toast. Any exception, such as one from a null reply, is caught and only logged.
			if (!json_response.has("error") && json_response.has("result")) {
				Toast.makeText(mContext, R.string.new_password_sent, Toast.LENGTH_LONG).show();
				
				
			} else {
				Toast.makeText(mContext, R.string.error_sending_new_password, Toast.LENGTH_LONG).show();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
    
}
