package b.a.a.a.f;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for MPAndroidChart's chart touch listener (obfuscated name), as APFActivity uses it: a
 * gesture listener set as a View.OnTouchListener, whose gesture callbacks (onScroll ...) a
 * subclass overrides. It takes every touch of its view.
 */
public class e extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {
    private GestureDetector detector;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (detector == null) detector = new GestureDetector(v.getContext(), this);
        detector.onTouchEvent(event);
        return true;
    }
}
