/*
 * Stand-in for the pull-to-refresh library's layout (uk.co.senab.actionbarpulltorefresh), which
 * no package registry serves. Written from its callers: a FrameLayout that sees a downward pull
 * while its content is scrolled to the top, shows a progress bar at its top while refreshing,
 * calls onRefreshStarted, and ends on setRefreshComplete().
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PullToRefreshLayout extends FrameLayout {
    /* Part of the layout's height that a pull must cover to refresh */
    private static final float REFRESH_SCROLL_DISTANCE = 0.25f;

    private final int mTouchSlop;
    private final ProgressBar mProgressBar;
    private OnRefreshListener mListener;
    private float mInitialY;
    private boolean mPulling = false;
    private boolean mRefreshing = false;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setIndeterminate(true);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Ends the refresh started by a pull. */
    public void setRefreshComplete() {
        mRefreshing = false;
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mRefreshing && event.getY() - mInitialY > mTouchSlop && isContentAtTop()) {
                    mPulling = true;
                }
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                if (mPulling && event.getY() - mInitialY > getHeight() * REFRESH_SCROLL_DISTANCE) {
                    startRefresh();
                }
                mPulling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                break;
            default:
                // A gesture that no child took comes here whole
                onInterceptTouchEvent(event);
        }
        return true;
    }

    private boolean isContentAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mProgressBar && child.getVisibility() == View.VISIBLE && child.canScrollVertically(-1)) {
                return false;
            }
        }
        return true;
    }

    private void startRefresh() {
        mRefreshing = true;
        mProgressBar.setVisibility(View.VISIBLE);
        if (mListener != null) {
            mListener.onRefreshStarted(this);
        }
    }
}
