/*
 * A ViewPager meant to sit inside another swiping parent. It never intercepts touches meant for
 * its children, and while it handles a gesture it asks its parent not to intercept, so swipes move
 * this pager rather than an outer one. With one child or none it behaves as a plain ViewPager. A
 * tap, where the finger lifts exactly at the down point, is consumed without reaching ViewPager's
 * own handling.
 */
package com.jh.aicalcp.ui.widget.viewpager;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ChildViewPager extends ViewPager {

    /**
     * downPoint is set on ACTION_DOWN and currentPoint on every event, so on ACTION_UP they
     * compare the start and end of the gesture.
     */
    PointF downPoint = new PointF();
    PointF currentPoint = new PointF();

    public ChildViewPager(Context context) {
        super(context);
    }

    public ChildViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false means child views get touches first, and this pager only handles what
        // they don't consume.
        return false;

    }

    /**
     * 重写ViewPager的触摸事件解决嵌套ViewPage问题。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With at most one page there is nothing to swipe, so the parent is left free to
        // intercept.
        if (getChildCount() <= 1) {
            return super.onTouchEvent(event);
        }
        currentPoint.x = event.getX();
        currentPoint.y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint.x = event.getX();
            downPoint.y = event.getY();
            // Claiming the gesture on down and again on each move stops an outer pager from taking
            // over mid-swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Released on up or cancel so the parent can intercept the next gesture.
            getParent().requestDisallowInterceptTouchEvent(false);
            // The floats are compared exactly, so any movement counts as a drag. For example, down
            // at (120, 40) and up at (120, 40) returns here and skips super.
            if (downPoint.x == currentPoint.x && downPoint.y == currentPoint.y) {

                return true;
            }
        }
        super.onTouchEvent(event);
        // Always true, so this view keeps receiving the rest of the gesture.
        return true;
    }


}
