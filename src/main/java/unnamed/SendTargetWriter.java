/*
 * Writes a sendtarget start tag with the given id attribute and drops every id attribute set
 * later, so the output carries that id once.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStreamWriter;

public class SendTargetWriter extends XmlElementWriter
{
    public SendTargetWriter(OutputStreamWriter writer, String name, String sendTargetId)
    {
        super(writer, name);

        try
        {
            writer.write(" id=\"" + sendTargetId + "\"");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void setAttribute(String prefix, String name, String value)
    {
        // Matches "id" in any case, so "ID" is dropped too.
        if (name.equalsIgnoreCase("id"))
            return;

        super.setAttribute(prefix, name, value);
    }

}
