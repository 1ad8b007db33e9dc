/*
 * Passes a sendtarget tag's service attribute to the section as a tag and its sync attribute as
 * the action, after the base handler records each attribute.
 */
package unnamed;

public class SendTargetElement extends ElementHandler
{
    private NotebookSection document;

    public SendTargetElement(NotebookSection document)
    {

        super();
        this.document = document;
    }

    public void setAttribute(String namespace, String name, String value)
    {
        super.setAttribute(namespace, name, value);
        if (name.equals("service"))
        {
            document.addTag(value);
        }
        else if (name.equals("sync"))
        {
            document.setAction(value);
        }
    }

}
