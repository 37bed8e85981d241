/*
 * A form where the user types a free-text reason for a report. It sends the typed reason with the
 * reason code to the host activity, which must implement DenounceContentInterface. The fragment
 * needs an arguments bundle holding "ActionBarTitle" and "DenounceReasonCode". Submit is enabled
 * only while the trimmed text is not empty, and tapping it hides the keyboard before sending.
 */
package com.privevia.thefoodmirror;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.privevia.interfaces.DenounceContentInterface;

public class DenounceContentOthersFragment extends Fragment implements View.OnClickListener, TextWatcher {
	
	private EditText etxt_reason;
    private Button btn_submit;
    private DenounceContentInterface mListener;

	@Override
    public void onAttach(Activity activity){
		super.onAttach(activity);

        try {
        	mListener = (DenounceContentInterface) activity;
        } catch (ClassCastException e) {
        	throw new ClassCastException(new StringBuilder("***************** ").append(activity.toString())
        			.append(" must implement DenounceContentInterface *****************").toString());
        }    	
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		getActivity().getActionBar().setIcon(android.R.color.transparent);
		// getArguments must have been set before the fragment is shown, or this line fails.
		getActivity().setTitle(getArguments().getString("ActionBarTitle"));
		View v = inflater.inflate(R.layout.fragment_denounce_content_others, container, false);
		
		etxt_reason = (EditText) v.findViewById(R.id.denounce_content_reason_etxt);
		etxt_reason.addTextChangedListener(this);
        
        btn_submit = (Button) v.findViewById(R.id.denounce_content_submit_btn);
        btn_submit.setOnClickListener(this);
        
        return v;
	}
	
	@Override
    public void onClick(View v) {
                
        switch (v.getId()) {
        
        case R.id.denounce_content_submit_btn:
        	
        	// The keyboard can be hidden only through a focused view's window token, so the step
        	// is skipped when nothing has focus.
        	if (getActivity().getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
			}
        	// The reason is trimmed, so "  spam  " is sent as "spam". The code comes from the
        	// arguments, not from the text.
        	mListener.sendContentDenounce(getArguments().getInt("DenounceReasonCode"), etxt_reason.getText().toString().trim());
        	break;
        }
    }
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void afterTextChanged(Editable s) {
		
		// Whitespace-only text such as "   " trims to empty and keeps submit disabled.
		if (!etxt_reason.getText().toString().trim().isEmpty()) {
    		// enable submit button
            btn_submit.setEnabled(true);
    	} else {
    		// disable submit button
            btn_submit.setEnabled(false);
    	}
	}
	
	/**
	 * Only afterTextChanged does work. The other two TextWatcher methods exist to satisfy the
	 * interface.
	 */
	@Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
}
