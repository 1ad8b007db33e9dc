/*
 * Builds a handler object for each parsed tag and keeps a list of the NotebookSection objects that
 * document tags create. Each document tag adds a new section to the list. The pagerange,
 * sendtarget and option handlers that follow are bound to the newest section, so those tags fill
 * in the document that was opened before them.
 */
package unnamed;

import java.util.Vector;

public class ElementFactory implements ContentHandler
{
    private Vector documents;

    public ElementFactory()
    {
        reset();
    }

    public void reset()
    {
        // A new Vector replaces the old one, so any list returned earlier by getDocuments still
        // holds the earlier sections.
        documents = new Vector();
    }


    public Vector getDocuments()
    {
        return documents;
    }

    public Element createElement(String elementName)
    {
        Element element = new UnknownElement();
        // The name is lowercased for matching, so "Page" and "PAGE" choose the same handler.
        elementName = elementName.toLowerCase();
        if (elementName.equals("document"))
        {
            NotebookSection doc = new NotebookSection();
            documents.addElement(doc);
            element = new DocumentHandler(doc);
        }
        else if (elementName.equals("page"))
        {
            element = new PageElement();
        }
        else if (elementName.equals("pagerange"))
        {
            ((NotebookSection) documents.lastElement()).setFixedCount(true);
            // This and the sendtarget and option branches read lastElement, so a document tag must
            // come first; on an empty Vector, lastElement throws NoSuchElementException.
            element = new DocumentHandler((NotebookSection) documents.lastElement());
        }
        else if (elementName.equals("clip"))
        {
            element = new ClipRegionHandler();
        }
        else if (elementName.equals("sendtarget"))
        {
            element = new SendTargetElement((NotebookSection)documents.lastElement());
        }
        else if (elementName.equals("option"))
        {
            element = new OptionElement((NotebookSection)documents.lastElement());
        }
        else if (elementName.equals("value"))
        {
            element = new ValueElement();
        }
        else
        {
            element = new ElementHandler();
        }
        // The stored tag name is the lowercased one. OptionElement therefore matches "value" even
        // when the input says "VALUE".
        element.setTagName(elementName);
        return element;
    }
}
