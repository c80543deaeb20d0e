/*
 * A ListView whose rows can be swiped either to remove them or to reveal an alternate view. The
 * two features may not share a swipe direction, and each enable call checks the other. Every child
 * added during layout gets one shared TouchListener that feeds SwipeListener, which also receives
 * item clicks and closes the open alternate view. Removals go through SwipeListAnimatedRemover,
 * and only an ArrayAdapter's contents are actually changed.
 */
package com.welbetro.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class SwipeListView extends ListView {

    /**
     * DIRECTION_BOTH conflicts with every direction held by the other feature.
     */
    public static final int DIRECTION_BOTH = 0;
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;
    /**
     * Null means no alternate view is configured, which leaves every direction free for item
     * removal.
     */
    View alternateView;
    int alternateViewSwipeDirection;
    AlternateViewMode alternateViewMode;
    float alternateViewOffset;
    boolean itemRemoveEnabled;
    int itemRemoveSwipeDirection;
    boolean swiping = false;
    SwipeListener swipeListener;
    /**
     * INVALID_POSITION means no row is active.
     */
    private int activePosition = INVALID_POSITION;
    private OnItemRemoveListener removeListener;
    private View.OnTouchListener touchListener;
    private SwipeListAnimatedRemover removeAnimator;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // SwipeListener is created first because TouchListener wraps it.
        swipeListener = new SwipeListener(this);
        touchListener = new TouchListener(swipeListener);
        removeAnimator = new SwipeListAnimatedRemover(this);
    }

    public void enableItemRemove(int swipeDirection) {
        // Passing null leaves any previously set remove listener in place.
        enableItemRemove(swipeDirection, null);
    }

    public void disableItemRemove() {
        itemRemoveEnabled = false;
        // Disabling frees the direction for an alternate view.
        removeListener = null;
    }

    public void enableItemRemove(int swipeDirection, OnItemRemoveListener removeListener) {
        // Item removal and the alternate view cannot share a swipe direction. DIRECTION_BOTH on
        // either side blocks every direction, and a conflict throws.
        if (alternateView != null && (alternateViewSwipeDirection == DIRECTION_BOTH || swipeDirection == DIRECTION_BOTH || alternateViewSwipeDirection == swipeDirection)) {
            // For example, an alternate view on DIRECTION_LEFT allows removal on DIRECTION_RIGHT,
            // but DIRECTION_LEFT or DIRECTION_BOTH throws here.
            throw new IllegalArgumentException("Can't enable item deletion, alternate view is already assigned to this swipe direction.");
        }
        this.itemRemoveEnabled = true;
        this.itemRemoveSwipeDirection = swipeDirection;

        // A null listener does not clear one set earlier.
        if (removeListener != null) {
            setOnItemRemoveListener(removeListener);
        }
    }

    public void setItemAlternateView(View view, int swipeDirection) {
        // Defaults to BACKGROUND mode with zero offset.
        setItemAlternateView(view, swipeDirection, AlternateViewMode.BACKGROUND, 0);
    }

    public void setItemAlternateView(int layoutResId, int swipeDirection) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this list as parent for layout params, but not attached to it.
        View view = inflater.inflate(layoutResId, this, false);
        setItemAlternateView(view, swipeDirection, AlternateViewMode.BACKGROUND, 0);
    }

    public void setItemAlternateView(View view, int swipeDirection, AlternateViewMode mode, float offset) {
        // Mirrors the check in enableItemRemove. An existing alternate view may be replaced
        // without any check.
        if (itemRemoveEnabled && (itemRemoveSwipeDirection == DIRECTION_BOTH || swipeDirection == DIRECTION_BOTH || itemRemoveSwipeDirection == swipeDirection)) {
            throw new IllegalArgumentException("Can't enable alternate view, deletion of item is already assigned to this swipe direction.");
        }
        this.alternateView = view;
        this.alternateViewSwipeDirection = swipeDirection;
        this.alternateViewMode = mode;
        this.alternateViewOffset = offset;
    }

    public void closeAlternateView() {
        swipeListener.closeActiveView();
    }

    @Override
    protected boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        // Every row the list adds during layout gets the shared touch listener before it is
        // attached.
        child.setOnTouchListener(touchListener);
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    public void removeItem(int position) {
        int firstVisiblePosition = getFirstVisiblePosition();
        int childCount = getChildCount();

        // For example, with the first visible position 10 and 5 children, positions 10 through 14
        // are on screen, and 14 maps to child index 4.
        if (position >= firstVisiblePosition && position < firstVisiblePosition + childCount) {
            //Item is visible, animate its removal
            View child = getChildAt(position - firstVisiblePosition);
            animateRemove(child);
        } else {
            // Rows off screen are removed with no animation, and OnItemRemoveListener is not
            // called for them.
            Adapter adapter = getAdapter();
            if (adapter instanceof ArrayAdapter<?>) {
                ((ArrayAdapter) adapter).remove(adapter.getItem(position));
            }
        }
    }

    public void removeAll() {
        removeAll(null);
    }

    public void removeAll(OnClearListener listener) {
        // Slides the visible rows out one after another, then clears an ArrayAdapter and calls the
        // listener.
        removeAnimator.removeAll(listener);
    }

    void animateRemove(View v) {
        removeAnimator.removeItem(v);
    }

    public int getActivePosition() {
        return activePosition;
    }

    public void setActivePosition(int activePosition) {
        this.activePosition = activePosition;
    }

    public OnItemRemoveListener getOnItemRemoveListener() {
        return removeListener;
    }

    public void setOnItemRemoveListener(OnItemRemoveListener listener) {
        removeListener = listener;
    }

    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Does not call super, so ListView itself never holds the listener and SwipeListener
        // delivers the clicks.
        swipeListener.clickListener = listener;
    }

    public enum AlternateViewMode {
        BACKGROUND,
        SIDE_BY_SIDE,
        FOREGROUND
    }

    public interface OnItemSwipeListener {
        /**
         * Swipe started on this view
         *
         * @param view      view
         * @param direction swipe direction
         * @return false to cancel swipe
         */
        boolean onSwipeStart(View view, int direction);

        void onSwipeMove(View view, float translateX, int direction);

        void onSwipeCancel(View view);

        void onSwipeEnd(View view, float endTranslation, float speed);

        void onClick(View view);
    }

    public interface OnItemRemoveListener {
        /**
         * Called for animated removals with the adapter position, before the item is removed from
         * the adapter.
         */
        void onItemRemove(int position);
    }

    public interface OnClearListener {
        void onClear();
    }

}
