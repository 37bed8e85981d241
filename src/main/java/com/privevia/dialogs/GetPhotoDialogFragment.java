/*
 * Shows a titled list of photo actions, built from paired icon and label array resources, and
 * forwards the tapped row to the host activity. newInstance stores the title and a flag for the
 * delete entry in the arguments. onAttach binds the activity as the listener, and onCreateDialog
 * builds the rows through ListItemLeftDrawableTextviewAdapter. onClick maps row positions 0, 1 and
 * 2 to the three listener callbacks.
 */
package com.privevia.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;

import com.privevia.adapters.ListItemLeftDrawableTextviewAdapter;
import com.privevia.items.LeftDrawableTextviewItem;
import com.privevia.thefoodmirror.R;

import java.util.ArrayList;

public class GetPhotoDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

    // This is the Activity
    onGetPhotoDialogClickedListener mListener;

    /**
     * The values go into the arguments Bundle so they are still there when the framework recreates
     * the fragment; opt_delete decides whether the last array entry becomes a row.
     */
    public static GetPhotoDialogFragment newInstance(String str_title, boolean opt_delete) {
    	 GetPhotoDialogFragment frag = new GetPhotoDialogFragment();
         Bundle args = new Bundle();
         args.putString("Title", str_title);                  
         args.putBoolean("optDelete", opt_delete);
         frag.setArguments(args);
         return frag;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time, with a message naming the activity, when the host
            // does not implement the callback interface.
            mListener = (onGetPhotoDialogClickedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("***************** " + activity.toString() + " must implement onGetPhotoDialogClickedListener *****************");
        }
    }    
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.CustomDialog);
        String str_title = getArguments().getString("Title");
        boolean b_opt_delete = getArguments().getBoolean("optDelete");

        builder.setTitle(str_title);
        // The image and text arrays are read by the same index, so entry i of each must describe
        // the same action; an entry with no image resource gives -1.
        TypedArray a_image = getResources().obtainTypedArray(R.array.df_publish_photo_img_array);
        String[] a_text = getResources().getStringArray(R.array.df_publish_photo_txt_array);
        ArrayList<LeftDrawableTextviewItem> items =  new ArrayList<LeftDrawableTextviewItem>(a_text.length);
        // The last entry (delete) is only shown when deleting is allowed
        int len = (b_opt_delete)? a_text.length : a_text.length - 1;
        // With the flag off the loop stops one short, so a three-entry array gives only rows 0 and
        // 1.
        for (int i = 0; i<len; i++) {
        	items.add(new LeftDrawableTextviewItem(a_image.getResourceId(i, -1), a_text[i]));
        }
        // The TypedArray must be recycled after use; every resource id needed has already been
        // copied into the items.
        a_image.recycle();
    
        
		ListItemLeftDrawableTextviewAdapter adapter = new ListItemLeftDrawableTextviewAdapter(getActivity(), R.layout.list_item_left_drawable_txt, items, R.style.ListItemLeftDrawableTextviewDialog);

        // Passing this as the click listener routes each row tap to onClick with the row position
        // as which.
        builder.setAdapter(adapter, this);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    	// Positions follow the array order, and position 2 can only be tapped when the delete
    	// entry was added. Any position past 2 just dismisses the dialog.
    	switch (which) {
		case 0:
			mListener.onGetPhotoTakePhotoClicked();
			break;
		case 1:
			mListener.onGetPhotoSelectPhotoClicked();
			break;
		case 2:
			mListener.onGetPhotoDeletePhotoClicked();
			break;
		default:
			dialog.dismiss();
			break;
		}
    }

    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks. */
    public interface onGetPhotoDialogClickedListener {
        /**
         * These three callbacks correspond to list positions 0, 1 and 2 in onClick.
         */
        public void onGetPhotoTakePhotoClicked();
        public void onGetPhotoSelectPhotoClicked();
        public void onGetPhotoDeletePhotoClicked();
    }

    
}
