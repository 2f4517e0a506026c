/*
 * Turns each offset report from an AppBarLayout into one of three header states and a scroll
 * fraction between 0 and 1, and hands both to subclass hooks. The last state and fraction are kept
 * so that each hook fires only on a change. onStateChanged fires when the state switches, and
 * onScrollOffset fires when the fraction moves; the latter gets the state already updated by the
 * same report.
 */
package com.business.insuraces2018.appbar;

import android.support.design.widget.AppBarLayout;

public abstract class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Starts as IDLE, so a first report in the middle range fires no state callback.
     */
    private HeaderState state = HeaderState.IDLE;
    private float offset = 0.0f;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            if (state != HeaderState.EXPANDED) {
                onStateChanged(appBarLayout, HeaderState.EXPANDED);
            }
            state = HeaderState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (state != HeaderState.COLLAPSED) {
                onStateChanged(appBarLayout, HeaderState.COLLAPSED);
            }
            state = HeaderState.COLLAPSED;
        } else {
            if (state != HeaderState.IDLE) {
                onStateChanged(appBarLayout, HeaderState.IDLE);
            }
            state = HeaderState.IDLE;
        }
        // Example: a range of 300 and an offset of -150 give 0.5 with state IDLE, while an offset
        // of -300 gives 1.0 with state COLLAPSED.
        float scrollOffset = Math.abs(verticalOffset / (float)appBarLayout.getTotalScrollRange());
        if (scrollOffset != offset) {
            offset = scrollOffset;
            onScrollOffset(state, offset);
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, HeaderState state);
    public abstract void onScrollOffset(HeaderState state, float offset);

    public enum HeaderState {
        EXPANDED, COLLAPSED, IDLE
    }
}
