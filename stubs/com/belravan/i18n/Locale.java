// Stand-in for the smartpen SDK: a locale.
package com.belravan.i18n;

public class Locale {

    public static final Locale EN_US = new Locale();

    private Locale() {
    }
}
