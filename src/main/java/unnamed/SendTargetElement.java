package unnamed;

public class SendTargetElement extends ElementHandler
{
    private NotebookSection document;

    /**
     * The document may be the last section from the factory. A null one makes setAttribute throw.
     */
    public SendTargetElement(NotebookSection document)
    {

        super();
        this.document = document;
    }

    public void setAttribute(String AtURI, String AtName, String AtValue)
    {
        super.setAttribute(AtURI, AtName, AtValue);
        // A service attribute adds a tag to the section, and a sync attribute sets its action.
        if (AtName.equals("service"))
        {
            document.addTag(AtValue);
        }
        else if (AtName.equals("sync"))
        {
            document.setAction(AtValue);
        }
    }

}
