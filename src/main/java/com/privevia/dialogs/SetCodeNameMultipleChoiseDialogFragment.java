/*
 * Shows a multiple-choice list of names backed by parallel string codes and, on Accept, hands the
 * selected codes with a caller-chosen listener code to a target fragment or to the host activity.
 * newInstance stores the lists and the initially selected codes in the arguments. onAttach binds
 * the activity when there is no target fragment, and onCreate binds the target otherwise.
 * onCreateDialog pre-checks rows whose code is already selected, and the multi-choice onClick
 * keeps mSelectedItems in step with each check and uncheck.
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

public class SetCodeNameMultipleChoiseDialogFragment extends DialogFragment  implements DialogInterface.OnMultiChoiceClickListener{
	
	// Either the Activity or the target Fragment
    private onCodeNameClickedListener mListener;
    private int mListenerCode;
    private ArrayList<String> mCodeList;
    private ArrayList<String> mNameList;
    /**
     * Codes that are currently checked; it starts as the list read from the arguments and is
     * changed in place by every check and uncheck.
     */
    private ArrayList<String> mSelectedItems;

    public static SetCodeNameMultipleChoiseDialogFragment newInstance(Fragment fragment, int listener_code, String title, ArrayList<String> code_list, ArrayList<String> name_list, ArrayList<String> list) {
    	SetCodeNameMultipleChoiseDialogFragment frag = new SetCodeNameMultipleChoiseDialogFragment();
        if (fragment != null) {
        	frag.setTargetFragment(fragment, 0);
        }
       
        Bundle args = new Bundle();
        args.putInt("listenerCode", listener_code);
        args.putString("title", title);                  
        args.putStringArrayList("codeList", code_list);
        args.putStringArrayList("nameList", name_list);
        // A null initial selection is stored as an empty list, so the indexOf and add calls later
        // have a list to work on.
        args.putStringArrayList("selectedItems", (list == null) ? new ArrayList<String>(0) : list);
        frag.setArguments(args);
        return frag;
    }

    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// The activity is only cast when there is no target; onCreate covers the target
        	// fragment case.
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
            		// A target fragment that does not implement the interface makes the cast
            		// throw, and it is rethrown with that fragment's name.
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
        mListenerCode = getArguments().getInt("listenerCode");
        String str_title = getArguments().getString("title");
        mCodeList = getArguments().getStringArrayList("codeList");
        mNameList = getArguments().getStringArrayList("nameList");
        mSelectedItems = getArguments().getStringArrayList("selectedItems");

        builder.setTitle(str_title);
        // The checked array is sized by the names but filled by the codes, so both lists must have
        // the same length; codes [a, b, c] with selection [c] give {false, false, true}.
        boolean[] ab_selected_items = new boolean[mNameList.size()];
        int len = mCodeList.size();
        for (int i = 0; i < len; ++i) {
        	if (mSelectedItems.indexOf(mCodeList.get(i)) != -1) {
        		ab_selected_items[i] = true;
        	} else {
        		ab_selected_items[i] = false;
        	}
        }
        // An empty list is passed as null instead of a zero-length checked array.
        if (ab_selected_items.length <= 0) {
        	ab_selected_items = null;
        }
        
        builder.setMultiChoiceItems(mNameList.toArray(new CharSequence[mNameList.size()]), ab_selected_items, this);
     
        builder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The listener gets the live mSelectedItems list: the initial codes first, then
				// codes in the order they were checked.
				mListener.onCodeNameDialogClicked(mListenerCode, mSelectedItems);
				dialog.dismiss();
			}
        });
        
        // The Cancel label comes from the libcropimage resources, and with no listener it closes
        // the dialog without any callback.
        builder.setNegativeButton(com.privevia.libcropimage.R.string.cancel, null);
        // Create the AlertDialog object and return it
        return builder.create();
    }
    
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// A check appends the row's code. An uncheck removes the first matching code, found by
		// index, and only if it is present.
		if (isChecked) {
			mSelectedItems.add(mCodeList.get(which));
		} else {
			if (mSelectedItems.indexOf(mCodeList.get(which)) >= 0) {
				mSelectedItems.remove(mSelectedItems.indexOf(mCodeList.get(which)));
			}
		}
	}

    /* The activity or target fragment that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks. */
    public interface onCodeNameClickedListener {
        public void onCodeNameDialogClicked(int listenerCode, ArrayList<String> selectedItems);
    }


}
