// Stand-in for the smartpen SDK: a recogniser resource (alphabet, lexicon, subset); it holds nothing.
package com.belravan.icr;

public class Resource {

    Resource() {
    }
}
