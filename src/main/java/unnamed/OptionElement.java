/*
 * Handles an option tag. When the tag has name="format", the text of its value child is copied
 * into the bound section as its extra data.
 */
package unnamed;

public class OptionElement extends ElementHandler
{
    private NotebookSection document;
    /**
     * Set once a name attribute equal to "format" in any case arrives, and never cleared.
     */
    private boolean formatSeen;

    public OptionElement(NotebookSection document)
    {
        super();
        formatSeen = false;
        this.document = document;
    }

    public void addChild(Element child)
    {
        super.addChild(child);

        // With no section bound, the child is still recorded by the base class but nothing is
        // copied.
        if (document == null)
            return;

        try
        {
            // Only a value child added after the format attribute is copied.
            if (child.getTagName().equals("value") && formatSeen)
            {
                ValueElement valueElement = (ValueElement)child;
                document.setExtra(valueElement.value);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void setAttribute(String namespace, String name, String value)
    {
        super.setAttribute(namespace, name, value);
        if ("name".equals(name) && "format".equalsIgnoreCase(value))
            formatSeen = true;
    }

}
