package unnamed;

/**
 * Records its start tag, its text and its children, and gives the subtree back as XML text.
 * Attributes are written as name="value" and an element with no content as "<name/>". Only
 * children that are ElementHandlers are kept; text and attribute values are escaped again.
 */
public class ElementHandler extends Element
{
    private StringBuffer attributes = new StringBuffer();
    private StringBuffer content = new StringBuffer();

    public void setAttribute(String namespace, String name, String value)
    {
        // The namespace is not written; only the local name appears in the output.
        attributes.append(" ").append(name).append("=\"").append(StringUtil.escapeXml(value)).append("\"");
    }

    public void addText(String namespace, String text)
    {
        content.append(StringUtil.escapeXml(text));
    }

    public void addChild(Element child)
    {
        // Any other element, such as an UnknownElement, is dropped with its whole subtree.
        if (child instanceof ElementHandler)
            content.append(child.getValue());
    }

    public Object getValue()
    {
        // No text and no children, for example tag "a" with x="1" gives <a x="1"/>.
        if (content.length() == 0)
            return "<" + getTagName() + attributes + "/>";
        // Tag "a" with x="1" and text "b<c" gives <a x="1">b&lt;c</a>.
        return "<" + getTagName() + attributes + ">" + content + "</" + getTagName() + ">";
    }
}
