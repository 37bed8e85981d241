/*
 * Adds pull-to-refresh to a list fragment and gives subclasses helpers to show, hide or remove a
 * list progress bar and an empty-list message. onViewCreated finds the layout with id ptr_layout
 * and registers this fragment as its refresh listener, so a subclass must supply the
 * OnRefreshListener callback. Each helper looks its view up in getView() on every call, so it
 * works only while the view exists.
 */
package com.privevia.thefoodmirror;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public abstract class PullToRefreshListFragment extends ListFragment implements OnRefreshListener
{
	private PullToRefreshLayout mPullToRefreshLayout;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mPullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptr_layout);
		// allChildrenArePullable lets a pull on any child of the layout start a refresh.
		ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable().listener(this).setup(mPullToRefreshLayout);
	}
	
    protected PullToRefreshLayout getPullToRefreshLayout()  
    {  
       return mPullToRefreshLayout;  
    }  
  
    /**
     * Stores the reference only; the library setup from onViewCreated is not redone for the new
     * layout.
     */
    protected void setPullToRefreshLayout(PullToRefreshLayout pullToRefreshLayout) 
    {  
        mPullToRefreshLayout = pullToRefreshLayout;  
    }    
    
	// Métodos de conveniência
	// Progressbar de ListView
	protected void hideProgressBar()
	{
		View v_progressbar = getView().findViewById(R.id.layout_progressbar_on_list);
		if(v_progressbar != null) v_progressbar.setVisibility(View.GONE);
	}
	
	protected void showProgressBar()
	{
		View v_progressbar = getView().findViewById(R.id.layout_progressbar_on_list);
		if(v_progressbar != null) v_progressbar.setVisibility(View.VISIBLE);
	}
	
	protected void removeProgressBar()
	{
		View v_progressbar = getView().findViewById(R.id.layout_progressbar_on_list);
		// Once removed, later show or hide calls find nothing and the null check skips them.
		if(v_progressbar != null) ((ViewGroup)v_progressbar.getParent()).removeView(v_progressbar);
	}	
	
	// FrameLayout para lista vazia
	protected void hideEmptyView()
	{
		// Unlike the progress bar helpers, there is no null check, so the layout must contain this
		// view.
		getView().findViewById(R.id.layout_empty_list_txt).setVisibility(View.GONE);
	}
	
	protected void setEmptyView()
	{
		TextView txt_empty = (TextView) getView().findViewById(R.id.layout_empty_list_txt);
		txt_empty.setText(R.string.empty_list);
		txt_empty.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the given text instead of the default empty_list string.
	 */
	protected void setEmptyView(String text)
	{
		TextView txt_empty = (TextView) getView().findViewById(R.id.layout_empty_list_txt);
		txt_empty.setText(text);
		txt_empty.setVisibility(View.VISIBLE);
	}
}
