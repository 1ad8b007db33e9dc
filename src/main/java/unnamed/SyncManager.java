package unnamed;

import com.belravan.afp.PageAddress;
import com.belravan.afp.PageInstance;
import com.belravan.configuration.SystemConfig;
import com.belravan.penlet.DataSender;
import com.belravan.storage.PenletStorage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Vector;

public class SyncManager {

    private static SyncManager INSTANCE = new SyncManager();

    private Vector pendingDocs = new Vector();
    private NotebookSection current = null;

    private SyncManager() {
        current = null;
    }

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
        clearPending();
        loadPendingDocuments();
    }

    public boolean addClipRegion(PageInstance page, int x, int y, int x1, int y1, String text) {
        // A document kept as a fixed page range takes no clip regions
        if (current != null && current.isFixedCount())
            return false;
        // Make sure the page is registered with the current document
        beginPage(page, false);
        if (current != null) {
            for (int i=0; i < current.getPageCount(); i++) {
                PageClips pageInfo = current.getEntry(i);
                if (pageInfo.pageNumber == page.getPage())
                    pageInfo.addClip(x, y, x1, y1, text);
            }
        }
        return true;
    }

    public boolean beginPage(PageInstance page, boolean isPageCount) {
        try {
            if (current == null || !current.isFixedCount()) {
                // We need to check the guid here
                String pageAddr = PageAddress.toString(page.getPageAddress());
                if (current == null) {
                    current = new NotebookSection(page.getDocument());
                    current.setPageAddress(pageAddr, page.getPage());
                } else if (!current.getGuid().equalsIgnoreCase(page.getDocument().getGUID()))  {
                    throw new Exception();
                }
                // Record the page count of the document
                if (isPageCount) {
                    current.setFixedCount(true);
                    current.setPageCount(page.getDocument().getNumberOfPages());
                }

                if (!isPageCount) {
                    current.setFixedCount(false);
                    // If we have this page don't add it
                    for (int i=0; i < current.getPageCount(); i++) {
                        PageClips pageInfo = current.getEntry(i);
                        if (pageInfo.pageNumber == page.getPage())
                            return true;
                    }
                    // Create a new node and attach it to our document
                    current.addNamedEntry(pageAddr, page.getPage());
                }
                return true;
            }
            return false;
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    public int countClips() {
        int numClips = 0;
        if (current != null) {
            if (current.isFixedCount())
                return 0;
            for (int i=0; i < current.getPageCount(); i++) {
                PageClips pageInfo = current.getEntry(i);
                numClips += pageInfo.clips.size();
            }
        }
        return numClips;
    }

    public int countPages() {
        int count = 0;
        if (current != null && !current.isFixedCount())
            count = current.getPageCount();
        return count;
    }

    public void clearStorage() {
        // First clear all memory
        pendingDocs.removeAllElements();
        current = null;
        // Now clear all persistent storage
        try {
            PenletStorage storage = App.getInstance().getContext().getInternalPenletStorage();
            Enumeration docs = storage.list("", "*", false);
            while (docs.hasMoreElements()) {
                String name = (String)docs.nextElement();
                if (!name.equals("last.txt"))
                    storage.delete(name);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clearStorageSuffix(String suffix) {
        // First clear all memory
        pendingDocs.removeAllElements();
        current = null;
        // Now clear matching documents from persistent storage
        try {
            PenletStorage storage = App.getInstance().getContext().getInternalPenletStorage();
            Enumeration docs = storage.list("", "*", false);
            while (docs.hasMoreElements()) {
                String name = (String)docs.nextElement();
                if (name.endsWith(suffix))
                    storage.delete(name);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void clearPending() {
        pendingDocs.removeAllElements();
        current = null;
    }

    public void deleteSyncFile(PageInstance page) {
        if (page != null) {
            deleteSyncFile(page.getDocument().getGUID());
        }
    }

    public void deleteSyncFile(String documentId) {
        try {
            String fileName = documentId + ".sync";
            PenletStorage storage = App.getInstance().getContext().getInternalPenletStorage();
            if (storage.exists(fileName))
                storage.delete(fileName);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void saveExcludedTime(long startTime, long endTime) {
        // First update persistent file
        OutputStream out = null;
        try {
            PenletStorage storage = App.getInstance().getContext().getInternalPenletStorage();
            // Create the excluded times directory if needed
            try {
                if (!storage.exists("/collections/"))
                    storage.createDir("/collections/");
            } catch (Exception ex1) {
                // Ignore
            }
            // Delete the previously built clip file
            if (storage.exists("excludedtimes.clip"))
                storage.delete("excludedtimes.clip");
            // Now save this exclude time clip region
            out = TempFileOutputStream.open(storage, "/collections/excludedtimes.coll");
            DataOutputStream data = new DataOutputStream(out);
            try {
                StringBuffer buf = new StringBuffer();
                buf.append("<clip starttime=\"");
                buf.append(startTime);
                buf.append("\" endtime=\"");
                buf.append(endTime);
                buf.append("\" />");
                data.writeUTF(buf.toString());
            } catch (Exception ex1) {
            }
            data.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Rebuild the clip file from the excluded times collection
        rebuildExcludedTimes();
    }

    public void rebuildExcludedTimes() {
        OutputStream out = null;
        try {
            PenletStorage storage = App.getInstance().getContext().getInternalPenletStorage();
            if (storage.exists("excludedtimes.clip"))
                storage.delete("excludedtimes.clip");
            out = storage.openOutputStream("excludedtimes.clip");
            OutputStreamWriter writer = new OutputStreamWriter(out);
            try {
                writer.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                writer.write("<iml>");
                DataInputStream data = new DataInputStream(storage.openInputStream("/collections/excludedtimes.coll"));
                try {
                    if (data != null) {
                        // Read in the contents and then write them back out
                        while (data.available() > 0) {
                            // Read in each chunk of data and write it to the clip file
                            writer.write(data.readUTF());
                        }
                    }
                } catch (Exception ex2) {
                    // We are all done reading in the data
                }
                writer.write("</iml>");
                writer.flush();
                try {
                    data.close();
                } catch (Exception ex1) {
                }
            } catch (Exception ex1) {
            }
            writer.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void loadPendingDocuments() {
        try {
            PenletStorage storage = App.getInstance().getContext().getInternalPenletStorage();
            Enumeration docs = storage.list("", "*", false);
            while (docs.hasMoreElements()) {
                String name = (String)docs.nextElement();
                if (name.endsWith("sync")) {
                    ElementFactory factory = new ElementFactory();
                    XmlParser parser = new XmlParser(factory);
                    parser.parse(name);
                    Vector documents = factory.getDocuments();
                    for (int i=0; i < documents.size(); i++) {
                        // See if we have a notebook we need to sync
                        NotebookSection notebook = (NotebookSection)documents.elementAt(i);
                        notebook.setFileName(name);
                        notebook.setChanged(false);
                        // Add it to the list of documents that we update
                        pendingDocs.addElement(notebook);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void finishDocument(String searchText, Service service) {

        // A "sync" mode document is merged into a pending document; any other
        // mode is queued on its own.
        String action = service.getSyncMode();
        String extra = service.getFormat();
        String tag = service.getFormatValue();
        if (current != null) {
            current.setSearchText(searchText);
            if ("sync".equalsIgnoreCase(action)) {
                // Write this out to a document so that we know how to send this
                current.setAction(action);
                current.setExtra(extra);
                current.setTag(tag);
                // Find the document we are in and add this as a page node
                boolean found = false;
                for (int i=0; i < pendingDocs.size(); i++) {
                    NotebookSection doc = (NotebookSection)pendingDocs.elementAt(i);
                    if (doc.isSameAs(current)) {
                        doc.mergeFrom(current);
                        current = doc;
                        found = true;
                        break;
                    }
                }
                current.setLastUpdate(SystemConfig.getInternalTime());
                current.setChanged(true);
                // If we did not find this document then add it in
                if (!found)
                    pendingDocs.addElement(current);
            } else {
                // Queue this document on its own
                current.setAction(action);
                current.setExtra(extra);
                current.setChanged(true);
                pendingDocs.addElement(current);
                // Reset our state
                current = null;
            }
        }
    }

    public void saveModifiedDocuments() {
        for (int i=0; i < pendingDocs.size(); i++) {
            NotebookSection doc = (NotebookSection)pendingDocs.elementAt(i);
            if (doc.isChanged()) {
                App.log("saving doc with timestamp " + doc.getLastUpdate());
                writeDocument(doc);
                doc.setChanged(false);
                App.log("Done saving doc with timestamp " + doc.getLastUpdate());
            }
        }
    }

    private void writeDocument(NotebookSection doc) {
        PenletStorage storage = App.getInstance().getContext().getInternalPenletStorage();
        String extension = "." + doc.getAction();

        String fileName = doc.getFileName();
        if (fileName == null) {
            int counter = 1;
            fileName = "";
            try {
                if (doc.getAction().endsWith("sync")) {
                    String prefix = doc.getGuid();
                    if (!doc.isFixedCount()) {
                        // Offsets start at 1
                        fileName = prefix + counter + extension;
                        while (storage.exists(fileName)) {
                            counter++;
                            fileName = prefix + counter + extension;
                        }
                    } else
                        fileName = prefix + extension;
                    // Make sure that future updates get written to the same file
                    doc.setFileName(fileName);
                } else {
                    // Offsets start at 1
                    String prefix = "sendfile";
                    fileName = prefix + counter + extension;
                    while (storage.exists(fileName)) {
                        counter++;
                        fileName = prefix + counter + extension;
                    }
                    doc.setFileName(fileName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fileName == null)
                return;
        }
        // Now write out the data to a file that will be processed asynchronously
        OutputStream out = null;
        try {
            // Create the output for this file
            out = storage.openOutputStream(fileName);
            OutputStreamWriter writer = new OutputStreamWriter(out, "UTF8");
            // Write out this collection and all pending clips
            try {
                writer.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                writer.write("<iml>");
                StringBuffer buf = new StringBuffer();
                buf.append("<document");
                buf.append(" guid=\"").append(doc.getGuid()).append("\"");
                buf.append(" sendmodified=\"").append(doc.getLastUpdate()).append("\"");
                buf.append(" filename=\"").append(StringUtil.escapeXml(doc.getTitle())).append("\"");
                buf.append(" patternaddress=\"").append(doc.getPageAddressText()).append("\"");
                buf.append(" lastsynctime=\"").append(doc.getLastSyncTime()).append("\"");
                buf.append(" imlid=\"").append(doc.getImlId()).append("\"");
                buf.append(" >");
                writer.write(buf.toString());
                if (doc.isFixedCount()) {
                    buf.setLength(0);
                    buf.append("<pagerange");
                    buf.append(" pageaddress=\"").append(doc.getPageAddress()).append("\"");
                    buf.append(" pagecount=\"").append(doc.getPageCount()).append("\"");
                    buf.append(" />");
                    writer.write(buf.toString());
                } else{
                    // Write out the data for the clip regions on each page
                    for (int i=0; i < doc.getPageCount(); i++) {
                        PageClips info = doc.getEntry(i);
                        if (info.clips.size() == 0) {
                            buf.setLength(0);
                            buf.append("<page");
                            buf.append(" pagenum=\"").append(info.pageNumber).append("\"");
                            buf.append(" pageaddress=\"").append(info.documentAddress).append("\"");
                            buf.append(" />");
                            writer.write(buf.toString());
                        } else {
                            buf.setLength(0);
                            buf.append("<page");
                            buf.append(" pagenum=\"").append(info.pageNumber).append("\"");
                            buf.append(" pageaddress=\"").append(info.documentAddress).append("\"");
                            buf.append(" >");
                            writer.write(buf.toString());
                            // Provide the clip regions that have been specified for this page
                            for (int j=0; j < info.clips.size(); j++) {
                                ClipRegion region = (ClipRegion)info.clips.elementAt(j);
                                buf.setLength(0);
                                buf.append("<clip");
                                buf.append(" x=\"").append(region.x).append("\"");
                                buf.append(" y= \"").append(region.y).append("\"");
                                buf.append(" x1=\"").append(region.x1).append("\"");
                                buf.append(" y1=\"").append(region.y1).append("\"");
                                buf.append(" >");
                                writer.write(buf.toString());
                                writer.write(region.text);
                                writer.write("</clip>");
                            }
                            writer.write("</page>");
                        }
                    }
                }
                // Write the command to be run on the server
                writer.write(doc.getSearchText());
                // Finish writing this out to disk
                writer.write("</document>");
                writer.write("</iml>");
                writer.flush();
            } catch (Exception ex2) {
            }
            writer.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void sendDataFiles(DataSender sender) {
        try {
            PenletStorage storage = App.getInstance().getContext().getInternalPenletStorage();
            Enumeration docs = storage.list("", "*", false);
            while (docs.hasMoreElements()) {
                String name = (String)docs.nextElement();
                if (name.endsWith("sync") || name.endsWith("send") || name.endsWith("clip") || name.endsWith("opt")) {
                    // Send the pending data file to the service
                    if (name.startsWith("/"))
                        sender.sendDataFile(name.substring(1), name);
                    else
                        sender.sendDataFile(name, name);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void updateSyncFields(String resourceName, String sendTargetId, String imlId, String retireCounter) {
        if (resourceName == null || sendTargetId == null)
            return;
        PenletStorage storage = App.getInstance().getContext().getInternalPenletStorage();
        if (!storage.exists(resourceName))
            return;
        OutputStream out = storage.openOutputStream("tempcopy.xml");
        InputStream in = storage.openInputStream(resourceName);
        ResourceLoader.copyStream(in, out, true);
        OutputStream newOut = storage.openOutputStream(resourceName);
        XmlDocumentWriter writer = new XmlDocumentWriter(newOut);
        // Update the send target of the source document
        writer.setSendTargetId(sendTargetId);
        // See if we need to update the imlid of the main document
        writer.setImlId(imlId);
        writer.setRetireCounter(retireCounter);
        XmlParser parser = new XmlParser(writer);
        parser.parse("tempcopy.xml");
        // Make sure that everything is written out
        writer.reset();
        // Delete the temp source to free up space
        storage.delete("tempcopy.xml");
    }

    /**
     * Rewrite the given sync document with an updated value
     *
     * @param resourceName the name of the file with sync fields
     * @param lastSyncTime the new lastsynctime of this document
     */
    public static void updateSendField(String resourceName, String lastSyncTime) {
        if (resourceName == null || lastSyncTime == null)
            return;
        PenletStorage storage = App.getInstance().getContext().getInternalPenletStorage();
        if (!storage.exists(resourceName))
            return;
        OutputStream out = storage.openOutputStream("tempcopy.xml");
        InputStream in = storage.openInputStream(resourceName);
        ResourceLoader.copyStream(in, out, true);
        OutputStream newOut = storage.openOutputStream(resourceName);
        XmlDocumentWriter writer = new XmlDocumentWriter(newOut);
        writer.setLastSyncTime(lastSyncTime);
        XmlParser parser = new XmlParser(writer);
        parser.parse("tempcopy.xml");
        // Make sure that everything is written out
        writer.reset();
        // Delete the temp source to free up space
        storage.delete("tempcopy.xml");
    }

    // Rethrows the given exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
