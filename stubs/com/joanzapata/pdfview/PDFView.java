package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the PDF view of com.joanzapata.pdfview (a renderer), written from
 * FileDetailActivity's calls. It draws nothing. Loading counts the file's pages (its
 * "/Type /Page" objects; an unreadable file has none) and opens at the default page (1-based).
 * A swipe (finger moved farther than the touch slop between down and up) to the left turns to
 * the next page, to the right to the previous one, when swiping is enabled; swipeVertical(true)
 * makes it up/down instead. Each page shown is reported to the page-change listener. A configurator's
 * settings (page, swipe, direction, listener) apply when it loads; one that never loads changes
 * nothing.
 */
public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private int pageCount;
    private int currentPage;
    private boolean swipeEnabled = true;
    private boolean swipeVertical;
    private OnPageChangeListener pageListener;
    private float downX;
    private float downY;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A configurator that loads file. */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** Drops the loaded document. */
    public void recycle() {
        pageCount = 0;
        currentPage = 0;
        invalidate();
    }

    private void showPage(int page) {
        currentPage = page;
        invalidate();
        if (pageListener != null) pageListener.onPageChanged(page, pageCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && swipeEnabled) {
            float moved = swipeVertical ? event.getY() - downY : event.getX() - downX;
            int page = moved < 0 ? currentPage + 1 : currentPage - 1;
            if (Math.abs(moved) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                    && page >= 1 && page <= pageCount) showPage(page);
        }
        return true;
    }

    /** The configurator of a load. */
    public class Configurator {
        private final File file;
        private int defaultPage = 1;
        private boolean swipe = true;
        private boolean vertical;
        private OnPageChangeListener listener;

        Configurator(File file) {
            this.file = file;
        }

        /** page is 1-based */
        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator enableSwipe(boolean enabled) {
            swipe = enabled;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.listener = listener;
            return this;
        }

        public Configurator swipeVertical(boolean vertical) {
            this.vertical = vertical;
            return this;
        }

        /** Applies the settings, counts the pages and shows the default page (kept within 1..pageCount). */
        public void load() {
            int count = 0;
            try {
                Matcher m = PAGE.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
                while (m.find()) count++;
            } catch (IOException e) {
                // unreadable: no pages
            }
            pageCount = count;
            swipeEnabled = swipe;
            swipeVertical = vertical;
            pageListener = listener;
            showPage(Math.min(Math.max(defaultPage, 1), pageCount));
        }
    }
}
