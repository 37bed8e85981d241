/*
 * Inflates the pager layout and gives its ViewPager an adapter of presentation pages, and that
 * adapter also drives the page indicator.
 */
package com.privevia.thefoodmirror;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privevia.adapters.PresentationStatePageAdapter;

/**
 * The presentation pages without the login page, with their page indicator.
 */
public class PresentationViewPagerFragment extends Fragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_presentation_viewpager, container, false);
		
		// The child fragment manager owns the page fragments, since they are nested inside this
		// fragment.
		PresentationStatePageAdapter presentationStatePagerAdapter = new PresentationStatePageAdapter(getChildFragmentManager());
		//Page Indicator
		presentationStatePagerAdapter.setPageIndicator(new ViewPagerIndicator(v.findViewById(R.id.viewpagerindicator_main_layout)));
		
		ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewpager);
		viewPager.setAdapter(presentationStatePagerAdapter);
		// The adapter also receives page changes, alongside the indicator it was given above.
		viewPager.setOnPageChangeListener(presentationStatePagerAdapter);
		
		return v;
	}
}
