/*
 * Shows the list of report reasons fetched from the server and passes the tapped reason to the
 * host activity. Once the view exists and the device is online, a background task fetches the
 * reasons. Its result goes to doPostGetDenounceReasonsTask, which either fills two parallel lists
 * and the adapter or shows an error toast. In every case it then hides the progress layout. A tap
 * looks up the same position in both lists and reports the id and name.
 */
package com.privevia.thefoodmirror;

import android.app.Activity;
import android.app.ListFragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.privevia.httpclients.GetDenounceReasonsHttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DenounceContentListFragment extends ListFragment
	implements android.widget.AdapterView.OnItemClickListener {
	
	 /**
	  * The host activity must implement this. onAttach enforces that, and onItemClick is the only
	  * caller.
	  */
	 public interface onDenounceListFragmentListener {
    	
        public void onDenounceListItemClicked(int reason_code, String reason_name);
    }
	
	private GetDenounceReasonsAsyncTask mAsyncTask;
	private onDenounceListFragmentListener mListener;
	/**
	 * Code and name lists stay index-aligned, because both are filled in the same loop. They
	 * remain null until a successful response is bound, so no row can be tapped before then.
	 */
	private ArrayList<String> mDenounceReasonsCodeList = null;
	private ArrayList<String> mDenounceReasonsNameList = null;
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);

	    try {
	    	// A host that does not implement the listener fails at once with a message naming the
	    	// activity.
	    	mListener = (onDenounceListFragmentListener) activity;
	    } catch (ClassCastException e) {
	    	throw new ClassCastException(new StringBuilder("***************** ").append(activity.toString())
	    			.append(" must implement onDenounceListFragmentListener *****************").toString());
	    }	   
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		getActivity().getActionBar().setIcon(android.R.color.transparent);
		getActivity().setTitle(getString(R.string.more_actions_denounce));
		return inflater.inflate(R.layout.fragment_list_denounce_content, container, false);
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getListView().setOnItemClickListener(this);
		
		if (new Utils(getActivity()).isConnected()) {
			
			// The task is kept so that onDestroyView can cancel it. When offline, no request is
			// made and no adapter is set.
			mAsyncTask = (GetDenounceReasonsAsyncTask) new GetDenounceReasonsAsyncTask().execute();
		}
    }
	
	@Override
	public void onDestroyView() {
		
		// A cancelled task skips onPostExecute, which needs this view. onViewCreated asks again
		// when the view comes back.
		if (mAsyncTask != null) {
			mAsyncTask.cancel(true);
		}
		super.onDestroyView();
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The adapter is built from the names list in order, so position indexes both lists. A
		// reason_id such as "3" becomes 3, and text that is not numeric throws
		// NumberFormatException.
		mListener.onDenounceListItemClicked(Integer.parseInt(mDenounceReasonsCodeList.get(position)),
				mDenounceReasonsNameList.get(position));
	}
	
	private class GetDenounceReasonsAsyncTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... args) {
			
			GetDenounceReasonsHttpClient http = new GetDenounceReasonsHttpClient(getActivity());
			return http.send();
		}
		
		@Override	
		protected void onPostExecute(JSONObject json_response) {
			
			doPostGetDenounceReasonsTask(json_response);
		}
	}
	
	private void doPostGetDenounceReasonsTask(JSONObject json_response) {
    	
    	try {
			
    		// Success needs both the absence of "error" and the presence of "result". The expected
    		// shape is result.data, an array of objects with reason_id and name.
    		if (!json_response.has("error") && json_response.has("result")) {
				
				JSONArray json_data = json_response.getJSONObject("result").getJSONArray("data");
				bindDenounceReasonsToUI(json_data);
			} else {
				
				// If the response has neither key, getJSONObject("error") throws, and the catch
				// below says that the reply could not be read.
				Toast.makeText(getActivity(), new StringBuilder(json_response.getJSONObject("error").getString("code"))
							.append(": ").append(json_response.getJSONObject("error").getString("message")), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), R.string.error_myhttpclient_jsonexception, Toast.LENGTH_LONG).show();
		} finally {
			
			// This runs after success, an error reply or a parse failure alike, so the spinner
			// never stays up once a reply has been handled.
			getView().findViewById(R.id.layout_progressbar_on_list).setVisibility(View.GONE);
		}
    }
    
    private void bindDenounceReasonsToUI(JSONArray json_data) throws JSONException {
    	
    	// Sized to the array length up front. A missing reason_id or name in any element throws,
    	// and the caller's catch reports it.
    	mDenounceReasonsCodeList = new ArrayList<String>(json_data.length());
		mDenounceReasonsNameList = new ArrayList<String>(json_data.length());
		
		for (int i = 0, len = json_data.length(); i < len; i++) {
			
			mDenounceReasonsCodeList.add(json_data.getJSONObject(i).getString("reason_id"));
			mDenounceReasonsNameList.add(json_data.getJSONObject(i).getString("name"));
		}
		
		// An empty data array sets no adapter and shows the empty-list view instead.
		if ((mDenounceReasonsCodeList.size() > 0) && (mDenounceReasonsNameList.size() > 0)) {
			
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_list_item_1, android.R.id.text1,
					mDenounceReasonsNameList);
			setListAdapter(adapter);
		} else {
			
			getListView().setEmptyView(getView().findViewById(R.id.layout_empty_list_txt));
		}
    }
}
