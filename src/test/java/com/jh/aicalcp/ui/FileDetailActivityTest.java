/*
 * Robolectric tests of the file detail screen and of TimedDialogManager's loading dialog. The
 * first test starts FileDetailActivity twice with the same intent. The first run downloads the PDF
 * into AppConstants.infoDirectory, is paged forward by swipes and then destroyed, which must
 * broadcast a files/log request carrying the page. The second run must show the cached file at
 * that page behind one MessageDialog and must not rewrite the file. The second test checks on the
 * main looper that a newer dialog replaces a showing one. TestSupport.reset before and
 * finishRequests after each test keep shared state and pending requests out of the next test.
 */
package com.jh.aicalcp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jh.aicalcp.R;
import com.jh.aicalcp.TestSupport;
import com.jh.aicalcp.utils.AppConstants;
import com.jh.aicalcp.utils.MessageDialog;
import com.jh.aicalcp.utils.TimedDialogManager;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileDetailActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @After
    public void finishRequests() throws Exception {
        TestSupport.finishRequests();
    }

    // download a listed PDF, read to page 3, leave (page logged), reopen at page 3 from the cache
    @Test
    public void reopensTheDownloadedFileAtTheLastPageRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDetailActivity.class)
                .putExtra("fileUrl", "https://api.example/static/resistor-guide.pdf").putExtra("fileId", "1");
        // The file must be absent first, so the isFile check below can only be met by this run's
        // download.
        File cached = new File(AppConstants.infoDirectory + "resistor-guide.pdf");
        assertFalse(cached.exists());

        ActivityController<FileDetailActivity> first = Robolectric.buildActivity(FileDetailActivity.class, intent).setup();
        // pumpUntil returns true once the condition holds; the toast reads current page over page
        // count, so this is page 1 of a three-page document.
        assertTrue(TestSupport.pumpUntil(() -> "1 / 3".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(cached.isFile());
        // The first dialog shown is the download progress, and it must already be dismissed when
        // the first page is toasted.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        assertTrue(progress instanceof ProgressDialog && !progress.isShowing());
        View pdf = first.get().findViewById(R.id.pdfView);
        // Each pass is a right-to-left drag of 500 px within 100 ms (600 to 350 to 100 at y 400)
        // and turns one page, so two passes go from page 1 to page 3.
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            pdf.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 400, 0));
            pdf.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 350, 400, 0));
            pdf.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
        }
        assertEquals("3 / 3", ShadowToast.getTextOfLatestToast());
        // Only leaving the activity sends the reading log, so the broadcast is awaited after
        // destroy; "purpose" holds the request URL and "result" must contain page 3.
        first.pause().stop().destroy();
        assertTrue(TestSupport.pumpUntil(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                "https://api.example/app/files/log".equals(i.getStringExtra("purpose"))
                        && i.getStringExtra("result").contains("\"page\":3"))));

        // The modification time is kept so the end of the test can show the second run read the
        // cache instead of downloading again.
        long downloadedAt = cached.lastModified();
        // Counting the dialogs shown so far lets the check below look only at those the second run
        // opened.
        int shownBefore = ShadowDialog.getShownDialogs().size();
        ShadowToast.reset();
        Robolectric.buildActivity(FileDetailActivity.class, intent).setup();
        assertTrue(TestSupport.pumpUntil(() -> "3 / 3".equals(ShadowToast.getTextOfLatestToast())));
        List<Dialog> reopened = ShadowDialog.getShownDialogs().subList(shownBefore, ShadowDialog.getShownDialogs().size());
        // One new dialog, a MessageDialog reading "loading" and no ProgressDialog, means the
        // second run skipped the download.
        assertEquals(1, reopened.size());
        assertTrue(reopened.get(0) instanceof MessageDialog);
        assertEquals("loading", ((TextView) reopened.get(0).findViewById(R.id.plsTxt)).getText().toString());
        // Moving the clock on 600 ms lets the timed loading dialog run out before it is awaited as
        // dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(TestSupport.pumpUntil(() -> !reopened.get(0).isShowing()));
        assertEquals(downloadedAt, cached.lastModified());
    }

    // a newer loading dialog replaces a showing one, which is dismissed; no timer thread is started
    @Test
    public void aNewerLoadingDialogReplacesTheOlder() {
        ShadowChoreographer.setPaused(true); // the dialog's endless animation would move the clock on
        AboutActivity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // "doTask" threads are counted before and after, so showFor must time its dialogs on the
        // looper and not on a new thread.
        long threads = MainActivityTest.timerThreads();
        TimedDialogManager.getInstance(host).showFor("one", false, 1000);
        Dialog first = ShadowDialog.getLatestDialog();
        // 600 ms is within the first dialog's 1000 ms, so only the second showFor call can have
        // dismissed it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TimedDialogManager.getInstance(host).showFor("two", false, 1000);
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        // 1100 ms covers the second dialog's full 1000 ms, counted from its own showFor call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(second.isShowing());
        assertEquals(threads, MainActivityTest.timerThreads());
    }
}
