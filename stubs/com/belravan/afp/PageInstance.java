// Stand-in for the smartpen SDK: one page of a document.
package com.belravan.afp;

import com.belravan.geom.Rectangle;

public class PageInstance {

    private final Document document;
    private final int page;

    PageInstance(Document document, int page) {
        this.document = document;
        this.page = page;
    }

    public long getPageAddress() {
        return document.firstPage + page;
    }

    /** The 0-based page number in its document. */
    public int getPage() {
        return page;
    }

    public Document getDocument() {
        return document;
    }

    public Rectangle getTabletRegion() {
        return new Rectangle(0, 0, 5000, 7000);
    }
}
