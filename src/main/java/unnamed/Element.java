package unnamed;

/**
 * Base of every element built while parsing. Each callback does nothing by default, and
 * getValue gives null.
 */
public abstract class Element
{
    /**
     * Null until setTagName is called.
     */
    private String tagName;

    public void setTagName(String name)
    {
        tagName = name;
    }

    public String getTagName()
    {
        return tagName;
    }

    public void setAttribute(String namespace, String name, String value)
    {
    }

    public void addText(String namespace, String text)
    {
    }

    public void addChild(Element child)
    {
    }

    public void endElement(String namespace, String name)
    {
    }

    /**
     * Subclasses return what they built. A parent reads it in addChild; ProfileOptionElement casts
     * it to Value.
     */
    public Object getValue()
    {
        return null;
    }
}
