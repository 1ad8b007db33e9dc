// Stand-in for the smartpen SDK: a document of the paper folder (one folder per document, named by its GUID).
package com.belravan.afp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Document {

    static final Vector<Document> all = new Vector<>();

    private final File folder;
    private final String title;
    final long firstPage;
    final int pages;

    private Document(File folder) throws IOException {
        this.folder = folder;
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(new File(folder, "document.properties"))) {
            p.load(in);
        }
        title = p.getProperty("title");
        firstPage = PageAddress.toPageAddress(p.getProperty("address"));
        pages = Integer.parseInt(p.getProperty("pages"));
    }

    /** Used by the firmware: reads every document of the paper folder. */
    public static void load(File paperFolder) {
        all.clear();
        try {
            for (File f : paperFolder.listFiles()) {
                if (new File(f, "document.properties").isFile())
                    all.add(new Document(f));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getGUID() {
        return folder.getName();
    }

    public int getNumberOfPages() {
        return pages;
    }

    /** The paths of the userdata files, such as "userdata/data/connect/perpage.txt". */
    public String[] listUserdataFiles() {
        Path root = folder.toPath();
        try (Stream<Path> s = Files.walk(root.resolve("userdata"))) {
            return s.filter(Files::isRegularFile).map(p -> root.relativize(p).toString()).sorted().toArray(String[]::new);
        } catch (IOException e) {
            return new String[0];
        }
    }

    /** The file at the path inside the document's folder, or null when there is none. */
    public InputStream getResource(String path) {
        try {
            return new FileInputStream(new File(folder, path));
        } catch (IOException e) {
            return null;
        }
    }
}
