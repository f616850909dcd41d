package com.joanzapata.pdfview.h;

/** Stand-in for the PDF view's page-change listener: page is 1-based. */
public interface c_2 {
    void a(int page, int pageCount);
}
