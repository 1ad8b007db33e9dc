/*
 * Writes a document start tag carrying lastsynctime, imlid and retirecounter for each given value
 * that is not null. It then drops incoming attributes with those same names, so each appears once.
 * When a given value is null, the attribute from the input passes through unchanged.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStreamWriter;

public class SyncDocumentWriter extends XmlElementWriter
{
    private boolean hasLastSyncTime = false;
    private boolean hasImlId = false;
    private boolean hasRetireCounter = false;

    public SyncDocumentWriter(OutputStreamWriter writer, String name, String lastSyncTime,
                              String imlId, String retireCounter)
    {
        super(writer, name);

        // Each flag records whether its value was written, and setAttribute uses it to decide what
        // to drop.
        hasLastSyncTime = lastSyncTime != null;
        try
        {
            hasImlId = imlId != null;
            hasRetireCounter = retireCounter != null;

            if (hasLastSyncTime)
            {
                writer.write(" lastsynctime=\"" + lastSyncTime + "\"");
            }

            if (hasImlId)
            {
                writer.write(" imlid=\"" + imlId + "\"");
            }

            if (hasRetireCounter)
            {
                writer.write(" retirecounter=\"" + retireCounter + "\"");
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void setAttribute(String prefix, String name, String value)
    {
        // Names match in any case. For example, with lastSyncTime given, an input "LastSyncTime"
        // attribute is skipped, while "imlid" still passes if imlId was null.
        if (hasLastSyncTime && name.equalsIgnoreCase("lastsynctime"))
            return;
        if (hasImlId && name.equalsIgnoreCase("imlid"))
            return;
        if (hasRetireCounter && name.equalsIgnoreCase("retirecounter"))
            return;
        super.setAttribute(prefix, name, value);
    }

}
