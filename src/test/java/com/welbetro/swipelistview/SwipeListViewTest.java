/*
 * Tests SwipeListView on its own, inside a plain Activity with a three-row ArrayAdapter of a, b
 * and c. Swipes are faked by handing motion events straight to a row's touch listener. Animations
 * are finished by advancing the main looper's clock two seconds. The tests cover removing a row by
 * swipe, where the rows below a removed one start their slide, opening an alternate view on a
 * swipe back, removeAll, and the rule that removal and the alternate view may not share a
 * direction.
 */
package com.welbetro.swipelistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;

import com.welbetro.notificationmanager.data.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SwipeListViewTest extends AppTestBase {
    /**
     * Set by showList so that tests can check what was removed from it.
     */
    private ArrayAdapter<String> adapter;

    private SwipeListView showList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeListView list = new SwipeListView(activity);
        // The items are copied into an ArrayList so the adapter can remove them; a fixed-size
        // Arrays.asList list would throw on removal.
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("a", "b", "c")));
        list.setAdapter(adapter);
        activity.setContentView(list);
        idle();
        return list;
    }

    private static void finishAnimations() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void touch(View row, int action, long time, float x) {
        // The down time is always 0 here, and each event is recycled once the listener has handled
        // it.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, 10, 0);
        // Calls the row's touch listener directly instead of dispatching the event, so only that
        // listener's handling is exercised.
        shadowOf(row).getOnTouchListener().onTouch(row, event);
        event.recycle();
    }

    @Test
    public void swipePastQuarterRemovesRow() {
        SwipeListView list = showList();
        List<Integer> removed = new ArrayList<>();
        list.enableItemRemove(SwipeListView.DIRECTION_BOTH, removed::add);
        View row = list.getChildAt(1);
        // Half the row width. The check guards against a row that was never laid out, where a
        // width of 0 would make the swipe do nothing.
        float distance = row.getWidth() / 2f;
        assertTrue(distance > 0);

        touch(row, MotionEvent.ACTION_DOWN, 0, 10);
        touch(row, MotionEvent.ACTION_MOVE, 100, 10 + distance);
        // the row has moved with the finger, so in its own coordinates the finger is back at 10
        touch(row, MotionEvent.ACTION_UP, 120, 10);
        finishAnimations();

        // The removal listener receives the removed position, 1. b is gone, so c moves to position
        // 1.
        assertEquals(Arrays.asList(1), removed);
        assertEquals(2, adapter.getCount());
        assertEquals("c", adapter.getItem(1));
    }

    @Test
    public void rowsBelowARemovedOneSlideUpFromWhereTheyWere() {
        SwipeListView list = showList();
        // The row spacing, measured as the distance between the tops of the first two rows.
        float step = list.getChildAt(1).getTop() - list.getChildAt(0).getTop();
        List<Float> startOffsets = new ArrayList<>();
        list.removeItem(0);
        list.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so that only the first frame after the removal is
                // recorded.
                list.getViewTreeObserver().removeOnPreDrawListener(this);
                startOffsets.add(list.getChildAt(0).getTranslationY());
                startOffsets.add(list.getChildAt(1).getTranslationY());
                return true;
            }
        });
        finishAnimations();
        // On that first frame, both remaining rows sit one step below their new places, which is
        // where they were before, and they slide up from there.
        assertEquals(Arrays.asList(step, step), startOffsets);
    }

    @Test
    public void swipingBackFromRemoveOpensTheAlternateView() {
        SwipeListView list = showList();
        View alternate = new View(list.getContext());
        list.enableItemRemove(SwipeListView.DIRECTION_RIGHT);
        list.setItemAlternateView(alternate, SwipeListView.DIRECTION_LEFT);
        View row = list.getChildAt(1);
        float distance = row.getWidth() / 2f;

        touch(row, MotionEvent.ACTION_DOWN, 0, 10);
        // Moves right by half the width, toward removal, then moves back past the start to end 20
        // pixels on the left.
        touch(row, MotionEvent.ACTION_MOVE, 100, 10 + distance);
        touch(row, MotionEvent.ACTION_MOVE, 200, 10 - distance - 20);
        // The row ends 20 pixels left of its start, and the alternate view is added beside the
        // list under the same parent.
        assertEquals(-20f, row.getTranslationX(), 0f);
        assertSame(list.getParent(), alternate.getParent());
    }

    @Test
    public void removeAllEmptiesAdapterAndCallsListener() {
        SwipeListView list = showList();
        boolean[] cleared = { false };
        // The listener and the emptied adapter are checked only after the animations have been run
        // out.
        list.removeAll(() -> cleared[0] = true);
        finishAnimations();
        assertTrue(cleared[0]);
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void removeAndAlternateViewCannotShareDirection() {
        // This list is never attached or laid out, so the direction check depends on configuration
        // alone.
        SwipeListView list = new SwipeListView(app);
        View alternate = new View(app);
        // Left is taken by removal, so asking for the alternate view on the same side throws.
        // Right is then taken by the alternate view, so asking for removal on the right throws
        // too.
        list.enableItemRemove(SwipeListView.DIRECTION_LEFT);
        assertThrows(IllegalArgumentException.class,
                () -> list.setItemAlternateView(alternate, SwipeListView.DIRECTION_LEFT));
        list.setItemAlternateView(alternate, SwipeListView.DIRECTION_RIGHT);
        assertThrows(IllegalArgumentException.class, () -> list.enableItemRemove(SwipeListView.DIRECTION_RIGHT));
    }
}
