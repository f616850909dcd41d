package com.jh.aicalcp.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * busy stays true for 5000 ms after start, then is cleared on a new background thread. A second
 * start schedules another reset, and the earlier one may clear busy before the new 5000 ms are up.
 */
public class TimedFlag {

    private boolean busy = false;

    public void start() {
        busy = true;
        HandlerThread ht = new HandlerThread("doTask");
        ht.start();
        Handler handler = new Handler(ht.getLooper());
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
