// Stand-in for the smartpen SDK: the pen's quick launch list; save prints it.
package com.belravan.penlet;

import java.util.Enumeration;
import java.util.Vector;

public class QuickLaunch {

    private final Vector<Entry> entries = new Vector<>();

    public Enumeration<Entry> entries() {
        return new Vector<>(entries).elements();
    }

    public void addEntry(Entry entry) {
        entries.add(entry);
    }

    public void deleteEntry(Entry entry) {
        entries.remove(entry);
    }

    public void save() {
        StringBuilder s = new StringBuilder("[quicklaunch]");
        for (Entry e : entries)
            s.append(' ').append(e.name);
        System.out.println(s);
    }

    public static class Entry {

        private final String name;

        public Entry(String name, String[] args) {
            this.name = name;
        }
    }
}
