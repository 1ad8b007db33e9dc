package unnamed;

/**
 * Gathers the clips of one page into a PageClips that getValue returns. The number starts at -1 and
 * the address starts empty until their attributes arrive.
 */
public class PageElement extends Element
{
    private PageClips pageInfo;

    public PageElement()
    {
        super();
        pageInfo = new PageClips();
        pageInfo.pageNumber = -1;
        pageInfo.documentAddress = "";
    }

    public void addChild(Element child)
    {
        // Only clip handlers are kept. Any other child is silently dropped.
        if (child instanceof ClipRegionHandler)
        {
            this.pageInfo.addClip((ClipRegion)child.getValue());
        }
    }


    public void addText(String namespace, String text)
    {
    }


    public void setAttribute(String namespace, String name, String value)
    {
        if (name.equals("pagenum"))
            this.pageInfo.pageNumber = Integer.parseInt(value);
        else if (name.equals("pageaddress"))
            this.pageInfo.documentAddress = value;
    }

    public Object getValue()
    {
        return pageInfo;
    }
}
