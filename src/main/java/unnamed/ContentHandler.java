package unnamed;

/**
 * Receives the elements that XmlParser meets: one new element for each start tag.
 */
public interface ContentHandler
{
    /**
     * Called with the tag's name; the element returned is the one that start tag builds.
     */
    Element createElement(String name);
}
