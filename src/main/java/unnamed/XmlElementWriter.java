/*
 * Streams one XML element directly to the shared writer as the parser reports it. The constructor
 * writes "<name", attributes are appended after it, and the start tag is closed by the first text
 * or by closeStartTag. closeElement then writes either an end tag or "/>".
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStreamWriter;

public class XmlElementWriter
extends Element
{
protected OutputStreamWriter writer = null;
protected boolean startTagWritten;
protected boolean closed;

public XmlElementWriter(OutputStreamWriter writer, String name)
{
    startTagWritten = false;
    closed = false;
    setTagName(name);
    this.writer = writer;
    try
    {
        this.writer.write("<" + getTagName());
    }
    catch(IOException e)
    {
        e.printStackTrace();
    }
}

public void setAttribute(String prefix, String name, String value)
{
    try
    {
        // Only the value is escaped; the name is written as given.
        writer.write(" " + name + "=\"" + StringUtil.escapeXml(value) + "\"");
    }
    catch(IOException e)
    {
        e.printStackTrace();
    }
}

public void addText(String prefix, String text)
{
    try
    {
        // The first text closes the start tag. Text is escaped as it is appended.
        if(!startTagWritten)
            writer.write(">");
        writer.write(StringUtil.escapeXml(text));
        startTagWritten = true;
    }
    catch(IOException e)
    {
        e.printStackTrace();
    }
}

public void addChild(Element child)
{
    // A child is finished as soon as its parent receives it. The child must be an
    // XmlElementWriter, or the cast throws ClassCastException.
    XmlElementWriter w = (XmlElementWriter)child;
    w.closeElement();
}

public void closeStartTag()
{
    // The closed check stops a stray ">" after "/>" has ended the element.
    if(closed || startTagWritten)
        return;
    startTagWritten = true;
    try
    {
        writer.write(">");
    }
    catch(IOException e)
    {
        e.printStackTrace();
    }
}

public void closeElement()
{
    if(closed)
        return;
    closed = true;
    try
    {
        // For example, tag "a" with no text gives "<a/>", and with text "x" it gives "<a>x</a>".
        if(startTagWritten)
            writer.write("</" + getTagName() + ">");
        else
            writer.write("/>");
    }
    catch(IOException e)
    {
        e.printStackTrace();
    }
}
}
