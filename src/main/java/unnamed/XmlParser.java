package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Small parser for the XML this penlet writes and reads. It skips "<?...?>" and comments, asks the
 * handler for an element at each start tag, passes the attributes in order and the text runs, with
 * the five predefined entities decoded, and at the end tag (or "/>") ends the element and adds it to
 * its parent. Other entities are left as they are.
 */
public class XmlParser
{
    private ContentHandler handler;

    // Elements whose end tag has not been read yet; the last one is the current element.
    private Vector open = new Vector();

    public XmlParser(ContentHandler handler)
    {
        this.handler = handler;
    }

    /**
     * Parses a file of the penlet's internal storage.
     */
    public void parse(String name)
    {
        parse(App.getInstance().getContext().getInternalPenletStorage().openInputStream(name));
    }

    /**
     * Reads the stream as UTF-8 to its end and closes it. Read errors pass through unchecked.
     */
    public void parse(InputStream in)
    {
        try
        {
            InputStreamReader reader = new InputStreamReader(in, "UTF8");
            StringBuffer buf = new StringBuffer();
            char[] chunk = new char[512];
            int count;
            while ((count = reader.read(chunk)) != -1)
                buf.append(chunk, 0, count);
            reader.close();
            parseText(buf.toString());
        }
        catch (Throwable thrown)
        {
            throw sneakyThrow(thrown);
        }
    }

    private void parseText(String xml)
    {
        open.removeAllElements();
        int pos = 0;
        while (pos < xml.length())
        {
            int lt = xml.indexOf('<', pos);
            if (lt < 0)
                lt = xml.length();
            // Text outside the root element has no element to go to and is dropped.
            if (lt > pos && !open.isEmpty())
                ((Element)open.lastElement()).addText("", decode(xml.substring(pos, lt)));
            if (lt == xml.length())
                break;
            if (xml.startsWith("<?", lt))
                pos = skipPast(xml, "?>", lt);
            else if (xml.startsWith("<!--", lt))
                pos = skipPast(xml, "-->", lt);
            else if (xml.startsWith("</", lt))
            {
                pos = skipPast(xml, ">", lt);
                endElement(xml.substring(lt + 2, pos - 1).trim());
            }
            else
                pos = startTag(xml, lt + 1);
        }
    }

    // Index just after the next end mark, or the end of the text when there is none.
    private static int skipPast(String xml, String end, int from)
    {
        int i = xml.indexOf(end, from);
        return (i < 0) ? xml.length() : i + end.length();
    }

    // Reads the tag name and attributes that start at pos; returns the index after the tag.
    private int startTag(String xml, int pos)
    {
        int start = pos;
        while (!isNameEnd(xml.charAt(pos)))
            pos++;
        String name = xml.substring(start, pos);
        Element element = handler.createElement(name);
        open.addElement(element);
        while (true)
        {
            while (Character.isWhitespace(xml.charAt(pos)))
                pos++;
            char c = xml.charAt(pos);
            if (c == '>')
                return pos + 1;
            if (c == '/')
            {
                endElement(name);
                return skipPast(xml, ">", pos);
            }
            start = pos;
            while (!isNameEnd(xml.charAt(pos)) && xml.charAt(pos) != '=')
                pos++;
            String attribute = xml.substring(start, pos);
            while (Character.isWhitespace(xml.charAt(pos)))
                pos++;
            String value = "";
            if (xml.charAt(pos) == '=')
            {
                pos++;
                while (Character.isWhitespace(xml.charAt(pos)))
                    pos++;
                // The value runs to the next copy of its opening quote, '"' or '\''.
                int end = xml.indexOf(xml.charAt(pos), pos + 1);
                value = decode(xml.substring(pos + 1, end));
                pos = end + 1;
            }
            element.setAttribute("", attribute, value);
        }
    }

    private static boolean isNameEnd(char c)
    {
        return Character.isWhitespace(c) || c == '>' || c == '/';
    }

    // "&amp;" is decoded last, so "&amp;lt;" gives "&lt;".
    private static String decode(String text)
    {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    // Ends the current element and adds it to its parent, if it has one.
    private void endElement(String name)
    {
        if (open.isEmpty())
            return;
        Element element = (Element)open.lastElement();
        open.removeElementAt(open.size() - 1);
        element.endElement("", name);
        if (!open.isEmpty())
            ((Element)open.lastElement()).addChild(element);
    }

    // Rethrows any exception, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
