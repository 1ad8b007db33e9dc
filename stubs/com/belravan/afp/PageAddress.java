// Stand-in for the smartpen SDK: page addresses "slan.book.page.item" packed into a long, 16 bits each.
package com.belravan.afp;

public class PageAddress {

    public static long toPageAddress(String text) {
        String[] parts = text.split("\\.");
        if (parts.length != 4)
            throw new IllegalArgumentException("Invalid page address " + text);
        long address = 0;
        for (String part : parts) {
            int n = Integer.parseInt(part);
            if (n < 0 || n > 0xFFFF)
                throw new IllegalArgumentException("Invalid page address " + text);
            address = (address << 16) | n;
        }
        return address;
    }

    public static String toString(long address) {
        return (address >>> 48) + "." + ((address >>> 32) & 0xFFFF) + "." + ((address >>> 16) & 0xFFFF) + "." + (address & 0xFFFF);
    }

    /** The page with that address, or null when no document of the paper folder holds it. */
    public static PageInstance getPageInstance(long address) {
        for (Document d : Document.all) {
            if (address >= d.firstPage && address < d.firstPage + d.pages)
                return new PageInstance(d, (int) (address - d.firstPage));
        }
        return null;
    }
}
