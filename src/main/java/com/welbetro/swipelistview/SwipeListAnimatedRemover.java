package com.welbetro.swipelistview;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Animates a row removal in three steps. It records each remaining row's top by adapter item,
 * removes the item, and after relayout slides every row from its old top to its new one.
 */
public class SwipeListAnimatedRemover {

    private static final int MOVE_DURATION = 150;
    private HashMap<Object, Integer> itemIdTopMap = new HashMap<>();
    private SwipeListView listView;

    SwipeListAnimatedRemover(SwipeListView listView) {
        this.listView = listView;
    }

    void removeItem(final View viewToRemove) {
        //Restore view
        viewToRemove.setAlpha(1f);
        viewToRemove.setTranslationX(0);

        // Tops must be read before the adapter changes; the new tops only exist on the next
        // pre-draw.
        getCurrentTopPositions(viewToRemove);
        removeItemView(viewToRemove);
        getNewTopPositionsAndAnimate();
    }

    void removeAll(final SwipeListView.OnClearListener listener) {
        final Adapter adapter = listView.getAdapter();
        final List<View> viewsToRestore = new ArrayList<>();

        final Runnable endAction = new Runnable() {
            @Override
            public void run() {
                //Restore all views
                for (View view : viewsToRestore) {
                    view.setTranslationX(0f);
                    view.setAlpha(1f);
                    // The animator keeps its start delay for the row's later animations.
                    view.animate().setStartDelay(0);
                }

                // Notification is switched off so clear() does not notify; a single
                // notifyDataSetChanged follows.
                if (adapter instanceof ArrayAdapter<?>) {
                    ((ArrayAdapter<?>) adapter).setNotifyOnChange(false);
                    ((ArrayAdapter<?>) adapter).clear();
                    ((ArrayAdapter<?>) adapter).notifyDataSetChanged();
                }
                if (listener != null) {
                    listener.onClear();
                }
            }
        };

        // With no children no animation would ever end, so the clear runs immediately.
        if (listView.getChildCount() == 0) {
            endAction.run();
        } else {
            for (int i = 0; i < listView.getChildCount(); i++) {
                View child = listView.getChildAt(i);
                viewsToRestore.add(child);
                // Each child starts 50 ms after the previous one. For example, child 3 starts at
                // 150 ms and ends at 400 ms, so the last child finishes last.
                child.animate().alpha(0).translationX(-child.getWidth()).setStartDelay(i * 50).setDuration(250);
                if (i == listView.getChildCount() - 1) {
                    // The end action is attached only to the last child, so the clear and listener
                    // run once, after every row has faded.
                    child.animate().withEndAction(endAction);
                }
            }
        }
    }

    /**
     * Get current top positions
     *
     * @param viewToRemove view that is being removed
     */
    private void getCurrentTopPositions(View viewToRemove) {
        Adapter adapter = listView.getAdapter();
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            // The removed view is skipped, so its item id has no recorded top.
            if (child != viewToRemove) {
                int position = firstVisiblePosition + i;
                itemIdTopMap.put(getItemKey(adapter, position), child.getTop());
            }
        }
    }

    /**
     * Without stable ids an item id is its position, which shifts on removal, so the item itself
     * is the key.
     */
    private static Object getItemKey(Adapter adapter, int position) {
        return adapter.hasStableIds() ? adapter.getItemId(position) : adapter.getItem(position);
    }

    private void removeItemView(View viewToRemove) {
        Adapter adapter = listView.getAdapter();
        //Remove item
        int position = listView.getPositionForView(viewToRemove);
        SwipeListView.OnItemRemoveListener listener = listView.getOnItemRemoveListener();
        if (listener != null && position != ListView.INVALID_POSITION) {
            listener.onItemRemove(position);
        }

        if (adapter instanceof ArrayAdapter<?>) {
            ((ArrayAdapter) adapter).remove(adapter.getItem(position));
        }
    }

    private void getNewTopPositionsAndAnimate() {
        final Adapter adapter = listView.getAdapter();
        final ViewTreeObserver observer = listView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed on first call so the animation runs once per removal, not on every later
                // frame.
                observer.removeOnPreDrawListener(this);
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                for (int i = 0; i < listView.getChildCount(); i++) {
                    View child = listView.getChildAt(i);
                    int position = firstVisiblePosition + i;
                    Integer startTop = itemIdTopMap.get(getItemKey(adapter, position));
                    int top = child.getTop();
                    boolean newView = false;

                    //New view (could not find top position) -> animate it sliding up
                    if (startTop == null) {
                        // A row that had no recorded top has just scrolled in. It starts one row
                        // below, or above for the first child. With height 100, divider 2 and top
                        // 300, it starts at 402 and slides up.
                        newView = true;
                        int childHeight = child.getHeight() + listView.getDividerHeight();
                        startTop = i > 0 ? top + childHeight : top - childHeight;
                    }

                    //Change in vertical position -> animate it
                    if (newView || startTop != top) {
                        int delta = startTop - top;
                        child.setTranslationY(delta);
                        // Here we're flinging the value to 0
                        child.animate().setDuration(MOVE_DURATION).translationY(0);
                    }
                }
                // Cleared so the next removal starts from an empty map.
                itemIdTopMap.clear();
                // Returning true lets this frame draw with the starting translations already
                // applied.
                return true;
            }
        });
    }

}
