/*
 * Writes parsed elements back out as UTF-8 XML. The constructor writes the XML declaration, and
 * createElement returns a writer element for each tag. For sendtarget and document tags it picks a
 * writer that adds the ids set through the setters. Creating each new element first closes the
 * previous element's start tag, so a child's '<' follows its parent's '>'. The first element
 * created becomes the root, which reset closes before closing the stream. Setters only affect tags
 * created after they are called.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class XmlDocumentWriter
    implements ContentHandler
{

    public XmlDocumentWriter(OutputStream out)
    {
        try
        {
            this.writer = new OutputStreamWriter(out, "UTF8");
            this.writer.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        }
        catch (Throwable thrown)
        {
            // Construction fails with the encoding or write exception itself, although the
            // constructor declares no checked exception.
            throw sneakyThrow(thrown);
        }
    }

    public void setSendTargetId(String id)
    {
        sendTargetId = id;
    }

    public void setImlId(String id)
    {
        imlId = id;
    }

    public void setRetireCounter(String counter)
    {
        retireCounter = counter;
    }

    public void setLastSyncTime(String lastSyncTime)
    {
        this.lastSyncTime = lastSyncTime;
    }

    public void reset()
    {
        if (rootElement != null)
        {
            // Closing the root writes its end tag, or "/>" if its start tag was never closed.
            rootElement.closeElement();
        }
        rootElement = null;
        try
        {
            // The stream is closed here and never reopened, so later writes through this object
            // fail.
            writer.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public Element createElement(String tagName)
    {
        if (currentElement != null)
        {
            currentElement.closeStartTag();
        }
        XmlElementWriter element;
        // The sendtarget writer is chosen only once an id has been set; otherwise the plain writer
        // is used.
        if (tagName.equalsIgnoreCase("sendtarget") && sendTargetId != null)
        {
            element = new SendTargetWriter(writer, tagName, sendTargetId);
        }
        else
        if (tagName.equalsIgnoreCase("document") && (lastSyncTime != null || imlId != null || retireCounter != null))
        {
            element = new SyncDocumentWriter(writer, tagName, lastSyncTime, imlId, retireCounter);
        }
        else
        {
            element = new XmlElementWriter(writer, tagName);
        }
        currentElement = element;
        if (rootElement == null)
        {
            rootElement = element;
        }
        return element;
    }

    // Rethrows any exception, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    private OutputStreamWriter writer;
    private String sendTargetId;
    private String imlId;
    private String retireCounter;
    private String lastSyncTime;
    private XmlElementWriter rootElement;
    private XmlElementWriter currentElement;
}
