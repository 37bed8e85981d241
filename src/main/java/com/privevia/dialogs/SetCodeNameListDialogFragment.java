/*
 * Shows a single-choice list of names and reports the tapped entry's integer code and name, plus a
 * caller-chosen listener code, to a target fragment or to the host activity. newInstance stores
 * the lists in the arguments and optionally sets a target fragment. onAttach binds the activity
 * only when there is no target, and onCreate binds the target fragment otherwise. onCreateDialog
 * reads the lists back, and onClick looks both lists up at the tapped position.
 */
package com.privevia.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.ArrayList;

public class SetCodeNameListDialogFragment extends DialogFragment  implements DialogInterface.OnClickListener {
	
	// Either the Activity or the target Fragment
    private onCodeNameClickedListener mListener;
    /**
     * Passed back unchanged in the callback, so one listener can tell several of these dialogs
     * apart.
     */
    private int mListenerCode;
    /**
     * Parallel to mNameList: the code at index i belongs to the name at index i.
     */
    private ArrayList<Integer> mCodeList;
    private ArrayList<String> mNameList;

    /**
     * A null fragment leaves no target, so the activity becomes the listener; the request code
     * given to setTargetFragment is not read anywhere in this class.
     */
    public static SetCodeNameListDialogFragment newInstance(Fragment fragment, int listener_code, String title, ArrayList<Integer> code_list, ArrayList<String> name_list) {
    	SetCodeNameListDialogFragment frag = new SetCodeNameListDialogFragment();
        if (fragment != null) {
        	frag.setTargetFragment(fragment, 0);
        }
       
        Bundle args = new Bundle();
        args.putInt("listenerCode", listener_code);
        args.putString("title", title);                  
        args.putIntegerArrayList("codeList", code_list);
        args.putStringArrayList("nameList", name_list);
        frag.setArguments(args);
        return frag;
    }

    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// With a target fragment the activity is not cast here; onCreate, which runs after
        	// onAttach, assigns the target as the listener instead.
        	if (getTargetFragment() == null) {
        		mListener = (onCodeNameClickedListener) activity;
        	}
        } catch (ClassCastException e) {
            throw new ClassCastException("***************** " + activity.toString() + " must implement onCodeNameClickedListener *****************");
        }
    }  
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            try {
            	if (getTargetFragment() != null) {
            		// If the target fragment does not implement the interface, the cast fails and
            		// is rethrown with a message naming that fragment.
            		mListener = (onCodeNameClickedListener) getTargetFragment();
            	}
            } catch (ClassCastException e) {
                throw new ClassCastException(getTargetFragment().toString() + " must implement onCodeNameClickedListener");
            } 
    }
     
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The fields are filled from the arguments each time the dialog is built, so they are set
        // again after a recreation.
        mListenerCode = getArguments().getInt("listenerCode");
        String str_title = getArguments().getString("title");
        mCodeList = getArguments().getIntegerArrayList("codeList");
        mNameList = getArguments().getStringArrayList("nameList");

        builder.setTitle(str_title);

        // setItems makes each tap call onClick with the row index, in the same order as mNameList.
        builder.setItems(mNameList.toArray(new CharSequence[mNameList.size()]), this);
     
        // Create the AlertDialog object and return it
        return builder.create();
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	// which indexes both lists, so they must have the same length; a tap on row 2 sends
    	// code_list[2] and name_list[2]. A null code in the list would throw when it is unboxed to
    	// int.
    	mListener.onCodeNameDialogClicked(mListenerCode, mCodeList.get(which), mNameList.get(which));
    	dialog.dismiss();
    }
    
    /* The activity or target fragment that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks. */
    public interface onCodeNameClickedListener {
        public void onCodeNameDialogClicked(int listenerCode, int code, String str_name);
    }
    

}
