package com.jh.aicalcp.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * busy stays true for 5000 ms after start, then is cleared on the main thread. A second start
 * replaces the pending reset, so busy stays true for 5000 ms from the latest start.
 */
public class TimedFlag {

    private boolean busy = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void start() {
        busy = true;
        handler.removeCallbacks(resetTask);
        handler.postDelayed(resetTask, 5000);
    }

    private Runnable resetTask = new Runnable() {
        public void run() {
            busy = false;
        }
    };

    public boolean isBusy() {
        return busy;
    }
}
