/*
 * Stand-in for the pull-to-refresh library's listener (uk.co.senab.actionbarpulltorefresh), which
 * no package registry serves. Written from its callers.
 */
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
    /** Called when the user has pulled the view far enough to refresh. */
    void onRefreshStarted(View view);
}
