// Stand-in for the smartpen SDK: the pen reaches a new document or page.
package com.belravan.event;

import com.belravan.afp.Document;
import com.belravan.afp.PageInstance;

public interface PaperListener {

    void onNewDocument(Document document, int pageNumber);

    void onNewPage(PageInstance page);
}
