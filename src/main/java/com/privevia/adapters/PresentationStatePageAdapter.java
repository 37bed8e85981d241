package com.privevia.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.privevia.thefoodmirror.LoginFragment;
import com.privevia.thefoodmirror.PresentationFragment;
import com.privevia.thefoodmirror.ViewPagerIndicator;

/**
 * Adapter PresentationStatePageAdapter
 * Controla las paginas de PresentationFragment y LoginFragment dentro de un ViewPager
 */
public class PresentationStatePageAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener
{
	private boolean mIsLogin = false;
	private ViewPagerIndicator mViewPagerIndicator;
	
	public PresentationStatePageAdapter(FragmentManager fm)
	{
		super(fm);
	}
	
	public PresentationStatePageAdapter(FragmentManager fm, boolean is_login)
	{
		super(fm);
		mIsLogin = is_login;
	}

	@Override
	public Fragment getItem(int i) 
	{		
		Fragment fragment;
		// In login mode the sixth page (index 5) is the login screen. Every other index i shows
		// presentation i + 1, so presentations are numbered 1 to 5.
		if(mIsLogin && i == 5)
		{			
			fragment = new LoginFragment();					
		}
		else
		{
			fragment = new PresentationFragment();
			Bundle args = new Bundle();
	        args.putInt("PresentationNumber", i + 1);
	        fragment.setArguments(args);
		}		
		
		return fragment;
	}

	@Override
	public int getCount() 
	{
		// Must agree with getItem: the extra login page exists only when mIsLogin is true.
		return (mIsLogin) ? 6 : 5;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) 
	{
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) 
	{
		
	}

	@Override
	public void onPageSelected(int page) 
	{
		if(mViewPagerIndicator != null)
		{
			mViewPagerIndicator.setSelectedPage(page);
		}
	}
	
	/**
	 * Asocia un indicador de pagina con el adaptador para que cuando se cambie de pagina del ViewPager, 
	 * el indicador de pagina del ViewPagerIndicator refleje el numero de la pagina activa
	 */
	public void setPageIndicator(ViewPagerIndicator viewpagerIndicator)
	{
		mViewPagerIndicator = viewpagerIndicator;
		// init runs at once, so a null indicator throws here, although onPageSelected tolerates a
		// missing one.
		mViewPagerIndicator.init(getCount(), mIsLogin);
		
	}
}
