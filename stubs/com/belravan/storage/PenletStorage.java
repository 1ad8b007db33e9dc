// Stand-in for the smartpen SDK: the penlet's own files, kept in a folder; paths with or without "/" are relative to it.
package com.belravan.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

public class PenletStorage {

    private final File root;

    public PenletStorage(File root) {
        this.root = root;
        root.mkdirs();
    }

    private File file(String path) {
        return new File(root, path.startsWith("/") ? path.substring(1) : path);
    }

    public boolean exists(String path) {
        return file(path).exists();
    }

    public InputStream openInputStream(String path) {
        try {
            return new FileInputStream(file(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Creates the parent folders and truncates the file. */
    public OutputStream openOutputStream(String path) {
        File f = file(path);
        f.getParentFile().mkdirs();
        try {
            return new FileOutputStream(f);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void delete(String path) {
        file(path).delete();
    }

    public void createDir(String path) {
        file(path).mkdirs();
    }

    /** The names of the files (not folders) in the folder; the pattern "*" is the only one used. */
    public Enumeration<String> list(String folder, String pattern, boolean recursive) {
        Vector<String> names = new Vector<>();
        File[] files = file(folder).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files)
                if (f.isFile())
                    names.add(f.getName());
        }
        return names.elements();
    }
}
