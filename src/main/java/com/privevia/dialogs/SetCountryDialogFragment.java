/*
 * Shows an alphabetically sorted list of country names from a resource array and reports the
 * chosen country's code and name to a target fragment or to the host activity. newInstance stores
 * the title and the optional target, and onAttach or onCreate binds the listener. onCreateDialog
 * sorts a copy of the name array for display. onClick maps the tapped name back to its index in
 * the unsorted array and reads the code at that index from a parallel code array.
 */
package com.privevia.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.privevia.thefoodmirror.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class SetCountryDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
	
	// Either the Activity or the target Fragment
    private onCountryDialogClickedListener mListener = null;

    /**
     * Sorted copy of the name resource; its order is the display order, not the resource order.
     */
    private ArrayList<String> mCountryList;
   

    public static SetCountryDialogFragment newInstance(Fragment fragment, String title) {
    	SetCountryDialogFragment frag = new SetCountryDialogFragment();
        // A null fragment leaves no target, so the host activity has to implement the listener.
        if (fragment != null) {
        	frag.setTargetFragment(fragment, 0);
        }
       
        Bundle args = new Bundle();
        args.putString("title", title);                  
        frag.setArguments(args);
        return frag;
    }

    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	if (getTargetFragment() == null) {
        		mListener = (onCountryDialogClickedListener) activity;
        	}
        } catch (ClassCastException e) {
            throw new ClassCastException("***************** " + activity.toString() + " must implement onCountryDialogClickedListener *****************");
        }
    }  
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {
            	if (getTargetFragment() != null) {
            		mListener = (onCountryDialogClickedListener) getTargetFragment();
            	}
            } catch (ClassCastException e) {
                throw new ClassCastException(getTargetFragment().toString() + " must implement onCountryDialogClickedListener");
            } 
    }
     
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String str_title = getArguments().getString("title");

        builder.setTitle(str_title);


        mCountryList = new ArrayList<String>();
		// String natural order compares UTF-16 code units, so names starting with an accented or
		// lower-case letter sort after every plain capital.
		Collections.addAll(mCountryList, getResources().getStringArray(R.array.country_name_array));
		Collections.sort(mCountryList);
 
        
        builder.setItems(mCountryList.toArray(new CharSequence[mCountryList.size()]), this);
     
        // Create the AlertDialog object and return it
        return builder.create();
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	// Map the sorted name back to its position in the unsorted resource arrays
    	int pos = Arrays.asList(getResources().getStringArray(R.array.country_name_array)).indexOf(mCountryList.get(which));		
		// indexOf returns the first equal name: if the resource's fifth name is shown in row 0,
		// pos is 4 and the fifth code is sent. Duplicate names all map to the first one's code,
		// and a name that is not found gives -1 and no callback.
		if (pos != -1) {
			// country_code_array must line up with country_name_array index by index.
			String str_country_code = getResources().getStringArray(R.array.country_code_array)[pos];
			mListener.onCountryDialogClicked(str_country_code, mCountryList.get(which));
		}
    	// The dialog is dismissed whether or not a callback was made.
    	dialog.dismiss();
    }
    
    /* The activity or target fragment that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks. */
    public interface onCountryDialogClickedListener {
        public void onCountryDialogClicked(String code, String name);
    }
    
}
