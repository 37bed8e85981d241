/*
 * Hosts a login screen whose lower area shows either the sign-in form or the registration form,
 * chosen by a radio group. Each switch replaces the single child fragment in the content
 * container. The registration form reports back to this fragment as its target through the
 * submitted-listener interface. A successful registration shows a dialog whose button flips the
 * radio group back to sign-in.
 */
package com.privevia.thefoodmirror;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

public class LoginFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener, LoginNewFragment.onLoginNewSubmittedListener {
	private RadioGroup rg_login_type = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_login, container, false);

		rg_login_type = (RadioGroup) v
				.findViewById(R.id.flogin_access_new_rg);
		// The listener is registered first, and then the sign-in form is added directly because no
		// radio change has happened yet to trigger it.
		rg_login_type.setOnCheckedChangeListener(this);

		// append LoginAccess Fragment
		addLoginAccessFragment();

		return v;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.flogin_access_rb:
			// Append LoginAccess Fragment
			addLoginAccessFragment();
			break;
		case R.id.flogin_new_rb:
			// Append LoginNew Fragment
			addLoginNewFragment();
			break;
		}
	}

	@Override
	public void onLoginNewSubmittedOK(String email) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.attention);
		// The sent email address is formatted into the string resource's placeholder.
		builder.setMessage(String.format(getString(R.string.registering_user_sent), email));
		builder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				RadioButton rb_flogin_access = ((RadioButton) rg_login_type
						.findViewById(R.id.flogin_access_rb));
				dialog.dismiss();
				// Checking this button fires onCheckedChanged, which replaces the registration
				// form with the sign-in form.
				rb_flogin_access.setChecked(true);
			}
		});
		// Back cannot close the dialog, so the user can only leave through accept, which leads
		// back to sign-in.
		builder.setCancelable(false);
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onError(int errorCode, String errorMessage) {
		// Used for server errors other than a duplicate email, which the registration form handles
		// itself.
		Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
	}


	private void addLoginAccessFragment() {
		Fragment loginAccessFragment = new LoginAccessFragment();
		// replace removes whichever form is in the container, so only one form is shown at a time.
		getFragmentManager().beginTransaction()
				.replace(R.id.flogin_content_fragment, loginAccessFragment)
				.commit();
	}

	private void addLoginNewFragment() {
		Fragment loginNewFragment = new LoginNewFragment();
		// LoginNewFragment.onAttach reads this target as its listener, so it must be set before
		// the transaction attaches the fragment.
		loginNewFragment.setTargetFragment(this, 0); // required to access the
														// method defined in
														// this one
		getFragmentManager().beginTransaction()
				.replace(R.id.flogin_content_fragment, loginNewFragment)
				.commit();
	}
}
