/*
 * Turns raw touch events on a row into swipe callbacks. A down records the start x and prepares a
 * velocity tracker; moves start a swipe once horizontal speed clearly beats vertical speed, then
 * report the delta from the start. An up either ends the swipe or reports a click.
 * downEventCaptured refuses further downs until an up or cancel resets the state and recycles the
 * tracker.
 */
package com.welbetro.swipelistview;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

public class TouchListener implements View.OnTouchListener {

    SwipeListView.OnItemSwipeListener swipeListener;

    float touchDownX;

    /**
     * Set only when onSwipeStart accepts the gesture; until then, moves are not passed on.
     */
    boolean swipeStarted;

    boolean downEventCaptured;

    VelocityTracker velocityTracker;

    public TouchListener(SwipeListView.OnItemSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * Logs the action, the position and this listener's gesture state under one tag.
     */
    private void dumpEvent(MotionEvent event) {
        int action = event.getAction();
        String actionStr;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                actionStr = "ACTION_DOWN";
                break;
            case MotionEvent.ACTION_UP:
                actionStr = "ACTION_UP";
                break;
            case MotionEvent.ACTION_CANCEL:
                actionStr = "ACTION_CANCEL";
                break;
            case MotionEvent.ACTION_MOVE:
                actionStr = "ACTION_MOVE";
                break;
            default:
                actionStr = "ACTION_" + action;
        }
        Log.d("MOTION_EVENT",
                actionStr + " x:" + event.getX() + " y:" + event.getY() + " touchDownX:" + touchDownX + " swipeStarted:" + swipeStarted + " downEventCaptured:" + downEventCaptured);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!downEventCaptured) {
                    actionDown(motionEvent);
                } else {
                    // A second down before a reset is not consumed, so other handlers can take it.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                actionMove(view, motionEvent);
                break;
            case MotionEvent.ACTION_UP:
                actionUp(view, motionEvent);
                break;
            case MotionEvent.ACTION_CANCEL:
                actionCancel(view);
                break;
            default:
                // Other actions, such as pointer events, are not consumed.
                return false;
        }
        return true;
    }

    private void actionDown(MotionEvent motionEvent) {
        obtainVelocityTracker();
        velocityTracker.addMovement(motionEvent);
        touchDownX = motionEvent.getX();
        downEventCaptured = true;
    }

    private void actionCancel(View view) {
        swipeListener.onSwipeCancel(view);
        resetState();
    }

    private void actionMove(View view, MotionEvent event) {
        float speed = computeSpeed(event);
        float delta = event.getX() - touchDownX;
        // The delta is measured from the down point, so the direction is which side of it the
        // finger is on; zero counts as left.
        int swipeDirection = delta > 0 ? SwipeListView.DIRECTION_RIGHT : SwipeListView.DIRECTION_LEFT;
        if (!swipeStarted) {
            float verticalSpeed = Math.abs(velocityTracker.getYVelocity());
            float horizontalSpeed = Math.abs(speed);
            // Needs horizontal speed above twice the vertical speed and above 200 px/s: 300
            // against 100 starts a swipe, 300 against 160 does not.
            if (horizontalSpeed > verticalSpeed * 2 && horizontalSpeed > 200) {
                swipeStarted = swipeListener.onSwipeStart(view, swipeDirection);
                // If refused, later moves ask again.
                if (!swipeStarted) {
                    return;
                }
            }
        }
        if (swipeStarted) {
            swipeListener.onSwipeMove(view, delta, swipeDirection);
        }
    }

    private void actionUp(View view, MotionEvent motionEvent) {
        if (!swipeStarted) {
            // An up that never started a swipe counts as a click, even after vertical movement.
            swipeListener.onClick(view);
            resetState();
        } else {
            float speed = computeSpeed(motionEvent);
            float delta = motionEvent.getX() - touchDownX;
            swipeListener.onSwipeEnd(view, delta, speed);
            resetState();
        }
    }

    float computeSpeed(MotionEvent event) {
        velocityTracker.addMovement(event);
        // Pixels per second, capped at 500 in size, so faster flings read as 500.
        velocityTracker.computeCurrentVelocity(1000, 500);
        return velocityTracker.getXVelocity();
    }

    private void resetState() {
        swipeStarted = false;
        downEventCaptured = false;
        touchDownX = 0;
        if (velocityTracker != null) {
            // A recycled tracker must not be used again, so the field is cleared.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void obtainVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            // Reusing the tracker drops movements from an earlier gesture.
            velocityTracker.clear();
        }
    }

}
