/*
 * Sends a content report on a background thread while a modal progress dialog is shown, then
 * reports the outcome with a toast. onPreExecute shows the dialog, doInBackground turns up to
 * three string arguments into integers, takes an optional fourth as text, and hands them to
 * SetContentDenounceHttpClient. onPostExecute inspects the JSON reply, notifies the listener on
 * success and dismisses the dialog in every case.
 */
package com.privevia.asynctasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.privevia.httpclients.SetContentDenounceHttpClient;
import com.privevia.interfaces.DenounceContentInterface;
import com.privevia.thefoodmirror.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SetContentDenounceAsyncTask extends AsyncTask<String, Void, JSONObject> {
	
	private ProgressDialog mProgressDialog;
	private Context mContext;
	private DenounceContentInterface mListener;
	
	public SetContentDenounceAsyncTask(Context context) {
		this.mContext = context;
		// The cast makes the constructor throw ClassCastException unless the context also
		// implements DenounceContentInterface.
		this.mListener = (DenounceContentInterface) context;
	}


	@Override
	protected void onPreExecute() {
		this.mProgressDialog = new ProgressDialog(mContext);
		this.mProgressDialog.setMessage(this.mContext.getResources().getString(R.string.sending_denounce));
		this.mProgressDialog.setCanceledOnTouchOutside(false);
		this.mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
		@Override
		public void onCancel(DialogInterface dialog) {
			// Cancelling the dialog requests cancellation of the task; outside touches are
			// ignored, so this comes from the back key. A cancelled task does not get
			// onPostExecute, and the dialog closes through its own cancel.
			SetContentDenounceAsyncTask.this.cancel(true);
			}
		});
		this.mProgressDialog.show();
	 }
	
	@Override
	protected JSONObject doInBackground(String... args) {

		// Missing arguments default to 0, and the text defaults to null, so execute("5", "12")
		// sends 5, 12, 0, null. A non-numeric argument makes parseInt throw NumberFormatException
		// on the worker thread.
		int int_user_id = 0;
		if (args.length > 0) {
			int_user_id = Integer.parseInt(args[0]);
		}
		int int_photo_id = 0;
		if (args.length > 1) {
			int_photo_id = Integer.parseInt(args[1]);
		}
		int int_reason_id = 0;
		if (args.length > 2) {
			int_reason_id = Integer.parseInt(args[2]);
		}
		String text = null;
		if (args.length > 3) {
			text = args[3];
		}
		
		SetContentDenounceHttpClient http = new SetContentDenounceHttpClient(mContext);
		return http.send(int_user_id, int_photo_id, int_reason_id, text);
	}
	
	@Override
	protected void onPostExecute(JSONObject json_response) {
		try {
			// Success needs a "result" key and no "error" key. Otherwise the error object is shown
			// as "code: message", and a reply without such an object throws JSONException, which
			// is only logged.
			if (!json_response.has("error") && json_response.has("result")) {
				Toast.makeText(mContext, R.string.denounce_processed, Toast.LENGTH_LONG).show();
				mListener.onContentDenounced();
				
			} else {
				Toast.makeText(mContext, new StringBuilder(json_response.getJSONObject("error").getString("code")).append(": ").append(json_response.getJSONObject("error").getString("message")).toString(), Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs on both branches and after the JSONException, so the progress dialog never
			// stays on screen after a reply.
			mProgressDialog.dismiss();
		}
	}

}
