/*
 * Stand-in for the pull-to-refresh library's set-up builder (uk.co.senab.actionbarpulltorefresh),
 * which no package registry serves. Written from its callers:
 * from(activity).allChildrenArePullable().listener(listener).setup(layout).
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

    public static SetupWizard from(Activity activity) {
        return new SetupWizard();
    }

    public static class SetupWizard {
        private OnRefreshListener mListener;

        /** Every child of the layout can start a pull; this is the only mode here. */
        public SetupWizard allChildrenArePullable() {
            return this;
        }

        public SetupWizard listener(OnRefreshListener listener) {
            mListener = listener;
            return this;
        }

        public void setup(PullToRefreshLayout layout) {
            layout.setOnRefreshListener(mListener);
        }
    }
}
