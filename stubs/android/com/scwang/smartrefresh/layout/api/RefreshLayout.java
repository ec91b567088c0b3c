// Stand-in for the SmartRefreshLayout library (not served here): the refresh-layout interface
// that listeners receive, reduced to the calls this app makes.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Starts a refresh as if the user pulled down; false if one is already running. */
    boolean autoRefresh();

    /** Starts a load-more as if the user pulled up; false if one is already running. */
    boolean autoLoadMore();

    /** Ends the current refresh. */
    RefreshLayout finishRefresh();

    /** Ends the current load-more. */
    RefreshLayout finishLoadMore();
}
