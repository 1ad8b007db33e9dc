// Stand-in for the smartpen SDK: a word list built at run time; the words are not used.
package com.belravan.icr;

public class LKDynamicResource extends Resource {

    public void addWord(String word) {
    }
}
