package com.privevia.thefoodmirror;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ViewPagerIndicator {

	/** The m view group. */
	private ViewGroup mViewGroup;
	
	/** The m is login. */
	private boolean mIsLogin;

	/**
	 * Instantiates a new view pager indicator.
	 *
	 * @param view the view
	 */
	public ViewPagerIndicator(View view) {
		// The view must be a ViewGroup; with null, both methods do nothing.
		mViewGroup = (ViewGroup) view;
	}

	/**
	 * Sets the selected page.
	 *
	 * @param page the new selected page
	 */
	@SuppressLint("NewApi")
	public void setSelectedPage(int page) {
		if (mViewGroup != null) {
			int len = mViewGroup.getChildCount();
			for (int i = 0; i < len; i++) {
				// Every child must be an ImageView; a page outside 0..len-1 dims all of them.
				ImageView img_indicator = (ImageView) mViewGroup.getChildAt(i);
				if (i != page) {

					// 102 of 255 is 40% opacity for unselected pages; below API 16
					// ImageView.setAlpha(int) does what setImageAlpha does.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						img_indicator.setAlpha(102);// Deprecated on 16+
					} else {
						img_indicator.setImageAlpha(102);
					}
				} else {

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						img_indicator.setAlpha(255);
					} else {
						img_indicator.setImageAlpha(255);// requires 16+
					}
				}

				// tag format: "<state>,<default drawable>,<last page drawable>"
				String[] astr_images = img_indicator.getTag().toString()
						.split(",");

				// if it is the last page, switch to the last page drawable
				if (mIsLogin && page == len - 1) {

					// Only in login mode does the last page swap every indicator to its last-page
					// drawable; state 2 in the tag records the swap so a later page can undo it.
					img_indicator.setImageResource(mViewGroup
							.getContext()
							.getResources()
							.getIdentifier(astr_images[2], "drawable",
									mViewGroup.getContext().getPackageName()));
					
					img_indicator.setTag("2," + astr_images[1] + ","
							+ astr_images[2]);
				} else if (mIsLogin && astr_images[0].equals("2")) { // restore
																		// the
																		// default
																		// drawable
					img_indicator.setImageResource(mViewGroup
							.getContext()
							.getResources()
							.getIdentifier(astr_images[1], "drawable",
									mViewGroup.getContext().getPackageName()));
					// Marks the default drawable as shown again, so later pages skip the lookup
					// until the last page comes back.
					img_indicator.setTag("1," + astr_images[1] + ","
							+ astr_images[2]);
				}
			}
		}
	}

	/**
	 * Adds one indicator image per page, with the first one highlighted.
	 *
	 * @param pages the pages
	 * @param is_login the is_login
	 */
	@SuppressLint("NewApi")
	public void init(int pages, boolean is_login) {
		mIsLogin = is_login;
		if (mViewGroup != null) {
			int len = pages;
			ImageView img_indicator;
			for (int i = 0; i < len; i++) {
				img_indicator = (ImageView) LayoutInflater.from(
						mViewGroup.getContext()).inflate(
						R.layout.layout_viewpager_indicator, null);
				if (i != 0) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						img_indicator.setAlpha(102);// Deprecated on 16+
					} else {
						img_indicator.setImageAlpha(102);
					}
				} else {

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						img_indicator.setAlpha(255);
					} else {
						img_indicator.setImageAlpha(255);// requires 16+
					}
				}

				// Indicators are appended, so a second call adds another set.
				mViewGroup.addView(img_indicator);
			}
		}
	}

}
