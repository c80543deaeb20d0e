/*
 * Turns swipe callbacks for a list row into one of two actions: fading the row out to remove it,
 * or sliding it aside to show one shared alternate view, which is added to the list's parent
 * behind the list. onSwipeStart picks the action from the swipe direction and sets the list's
 * swiping flag. onSwipeMove moves the row and can switch the action when the row passes its rest
 * position. onSwipeEnd either snaps the row back or animates it to its end position and then runs
 * the action. The list's swiping flag, enabled flag and active position are the shared state, and
 * any scroll state change closes the open row.
 */
package com.welbetro.swipelistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

class SwipeListener implements SwipeListView.OnItemSwipeListener, AbsListView.OnScrollListener {

    static final int ACTION_NO = 0;

    static final int ACTION_ALT_VIEW = 1;

    static final int ACTION_REMOVE = 2;

    private static final int SWIPE_DURATION = 250;

    private static final int CLOSE_DURATION = 100;

    /**
     * The row being swiped or left open, or null; at most one row is open, and closeActiveView
     * clears it.
     */
    View activeView;

    SwipeListView listView;

    /**
     * Action for the current gesture; onSwipeMove may change it mid-swipe, and the end action in
     * onSwipeEnd reads it after the animation.
     */
    int startAction = ACTION_NO;

    AdapterView.OnItemClickListener clickListener;

    SwipeListener(SwipeListView listView) {
        this.listView = listView;
        // Registers this object as the list's scroll listener, replacing any scroll listener set
        // before.
        listView.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        closeActiveView();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onSwipeStart(View view, int direction) {
        boolean result = false;
        // A start while a swipe is already running only closes the open row and returns false, so
        // the caller does not treat the gesture as started.
        if (listView.swiping) {
            closeActiveView();
        } else {
            int action = getCurrentAction(direction);
            if (action != ACTION_NO) {
                listView.swiping = true;
                // Keeps the list and its ancestors from taking over the following move events as a
                // scroll.
                listView.requestDisallowInterceptTouchEvent(true);
                startAction = action;
                // Swiping the row that is already open keeps its alternate view; any other row
                // first closes the old one.
                if (!view.equals(activeView)) {
                    closeActiveView();
                    initAlternateView(view);
                }
                activeView = view;
                result = true;
            } else {
                closeActiveView();
            }
        }
        return result;
    }

    void closeActiveView() {
        if (activeView != null) {
            // Closing only animates the row back to full opacity and zero offset; the end action
            // does nothing.
            activeView.animate().setDuration(CLOSE_DURATION).alpha(1).translationX(0).withEndAction(new Runnable() {
                @Override
                public void run() {
                }
            });
            hideAlternateView();
            activeView = null;
        }
        // The active position is cleared even when no row was open.
        listView.setActivePosition(AdapterView.INVALID_POSITION);
    }

    private void initAlternateView(View view) {
        // A swipe that started as a remove and turns back finds it attached already.
        if (listView.alternateView != null && listView.alternateView.getParent() == null) {
            // The parent must be a ViewGroup; index 0 draws the alternate view under the list,
            // lined up with the row's top and at least as tall as the row.
            ViewGroup parent = (ViewGroup) listView.getParent();
            parent.addView(listView.alternateView, 0);
            listView.alternateView.setTranslationY(view.getTop());
            listView.alternateView.setMinimumHeight(view.getHeight());
        }
    }

    private int getCurrentAction(int direction) {
        // Remove wins over the alternate view when one direction satisfies both, for example when
        // both directions are DIRECTION_BOTH.
        return (listView.itemRemoveEnabled && checkDirection(direction, listView.itemRemoveSwipeDirection)) ?
                ACTION_REMOVE : (listView.alternateView != null && checkDirection(direction, listView.alternateViewSwipeDirection)) ?
                ACTION_ALT_VIEW : ACTION_NO;
    }

    // a requested DIRECTION_BOTH accepts any swipe direction
    private boolean checkDirection(int actual, int requested) {
        return requested == SwipeListView.DIRECTION_BOTH || requested == actual;
    }

    @Override
    public void onSwipeMove(View view, float delta, int direction) {
        if (!listView.swiping) {
            return;
        }
        int action = getCurrentAction(direction);
        // The new offset is the row's current translation plus the delta passed in.
        float visibleDelta = view.getTranslationX();
        float newDelta = visibleDelta + delta;
        // The action is checked again only when the offset changes sign. For example, translation
        // 30 with delta -50 gives -20, so a remove swipe that turns back can become an
        // alternate-view swipe.
        if (action != startAction && Math.signum(visibleDelta) != Math.signum(newDelta)) {
            if (startAction == ACTION_REMOVE) {
                view.setAlpha(1);
                initAlternateView(view);
            } else {
                hideAlternateView();
            }
            startAction = action;
        }
        if (startAction == ACTION_REMOVE) {
            float absDeltaX = Math.abs(newDelta);
            // Alpha falls linearly with distance: on a 400 px row, an offset of 100 gives 0.75.
            float alpha = 1F - absDeltaX / view.getWidth();
            view.setAlpha(alpha);
        }
        view.setTranslationX(newDelta);
    }

    @Override
    public void onSwipeCancel(View view) {
        closeActiveView();
        resetState();
    }

    void resetState() {
        resetState(true);
    }

    /**
     * Re-enables the list, which onSwipeEnd disables for its animation; passing false leaves the
     * alternate view attached.
     */
    void resetState(boolean hideAlternateView) {
        startAction = ACTION_NO;
        listView.swiping = false;
        listView.setEnabled(true);
        if (hideAlternateView) {
            hideAlternateView();
        }
    }

    private void hideAlternateView() {
        if (listView.alternateView != null) {
            ViewGroup parent = (ViewGroup) listView.getParent();
            parent.removeView(listView.alternateView);
        }
    }

    @Override
    public void onSwipeEnd(final View view, float delta, float speed) {
        if (!listView.swiping) {
            return;
        }
        float visibleDelta = view.getTranslationX();
        float newDelta = visibleDelta + delta;
        float absDeltaX = Math.abs(newDelta);
        // Integer division, so a 400 px or 402 px row both need more than 100 px to run the
        // action.
        boolean handleAction = absDeltaX > view.getWidth() / 4;
        // The action is dropped if its feature is switched off, or if no action was ever chosen.
        if (startAction == ACTION_REMOVE && !listView.itemRemoveEnabled) {
            handleAction = false;
        } else if (startAction == ACTION_ALT_VIEW && listView.alternateView == null) {
            handleAction = false;
        } else if (startAction == ACTION_NO) {
            handleAction = false;
        }
        if (!handleAction) {
            closeActiveView();
            resetState();
        } else {
            float endX = view.getWidth();
            float endAlpha = 0;
            // A positive offset leaves the row visible at that offset instead of sliding it fully
            // out and fading it.
            if (listView.alternateViewOffset > 0) {
                // show part of view
                endX = listView.alternateViewOffset;
                endAlpha = 1;
            }
            float alpha = 1 - absDeltaX / view.getWidth();
            // Duration scales with the distance left: on a 400 px row at 200 px, alpha is 0.5,
            // which gives 125 ms.
            int duration = (int) (SWIPE_DURATION * alpha);
            listView.setEnabled(false);
            view.animate()
                    .setDuration(duration)
                    .alpha(endAlpha)
                    .translationX(newDelta < 0 ? -endX : endX)
                    .withEndAction(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Runs after the slide. Remove hands the row to the list's
                                    // removal animation. The alternate view records the row's
                                    // position and moves the alternate view to the end of its
                                    // parent's children.
                                    switch (startAction) {
                                        case ACTION_REMOVE:
                                            listView.animateRemove(view);
                                            closeActiveView();
                                            break;
                                        case ACTION_ALT_VIEW:
                                            listView.setActivePosition(listView.getPositionForView(view));
                                            listView.alternateView.bringToFront();
                                    }
                                    // false keeps the alternate view attached, so an opened row
                                    // still shows it.
                                    resetState(false);
                                }
                            });
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            int position = listView.getPositionForView(v);
            // Reports the tap through the item click listener, with the row's position and the
            // adapter's id for it.
            clickListener.onItemClick(listView, v, position, listView.getAdapter().getItemId(position));
        }
    }
}
