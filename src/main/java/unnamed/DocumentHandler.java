package unnamed;

public class DocumentHandler extends Element {
    
    private NotebookSection document;

    public DocumentHandler(NotebookSection notebook) {
        document = notebook;
    }

    public void addChild(Element node) {
        if (document == null)
            return;
        try {
            if (node.getTagName().equals("page")) {
                PageClips clips = (PageClips)node.getValue();
                if (clips != null)
                    document.addEntry(clips);
            } else if (node.getTagName().equals("send")) {
                String searchText = (String)node.getValue();
                document.setSearchText(searchText);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAttribute(String namespace, String name, String value) {
        if (document == null)
            return;
        if (name.equals("guid")) {
            document.setGuid(value);
        } else if (name.equals("filename")) {
            document.setTitle(value);
        } else if (name.equals("patternaddress")) {
            document.setPageAddress(value, 0);
        } else if (name.equals("pagecount")) {
            document.setPageCount(Integer.parseInt(value));
        } else if (name.equals("imlid")) {
            document.setImlId(value);
        } else if (name.equals("sendmodified")) {
            try {
                long modified = Long.parseLong(value);
                document.setLastUpdate(modified);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (name.equals("lastsynctime")) {
            try {
                long syncTime = Long.parseLong(value);
                document.setLastSyncTime(syncTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void endElement(String namespace, String name) {
    }

    public Object getValue() {
        return document;
    }
}
