/*
 * Holds a value tag's text; later text replaces earlier, so only the last piece stays.
 */
package unnamed;

public class ValueElement extends ElementHandler
{
    public String value;

    public ValueElement()
    {
        super();
        value = "";
    }

    public void addText(String namespace, String text)
    {
        super.addText(namespace, text);
        this.value = text;
    }
}
