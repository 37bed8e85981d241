/*
 * Inflates one page and sets its image by looking the drawable up by name at run time, so a page
 * shows a picture only when a drawable with that name exists.
 */
package com.privevia.thefoodmirror;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One presentation page: shows the drawable presentation_N for the "PresentationNumber" N
 * argument, 1 to 5.
 */
public class PresentationFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_presentation, container, false);
		
		// Without that argument the page falls back to 1.
		int number = getArguments().getInt("PresentationNumber", 1);
		ImageView img_presentation = (ImageView) v.findViewById(R.id.fpresentation_image);
		img_presentation.setImageResource(getResources().getIdentifier("presentation_" + number, "drawable", getActivity().getPackageName()));
		
		return v;
	}
}
