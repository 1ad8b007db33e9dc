// Stand-in for the smartpen SDK: the penlet's texts, read from the class-path resource /text/strings.properties.
package com.belravan.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.MissingResourceException;
import java.util.Properties;

public class ResourceBundle {

    private final Properties texts = new Properties();

    public ResourceBundle() {
        try (InputStream in = ResourceBundle.class.getResourceAsStream("/text/strings.properties")) {
            texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public TextResource getTextResource(String key) {
        String text = texts.getProperty(key);
        if (text == null)
            throw new MissingResourceException("No text " + key, "ResourceBundle", key);
        return new TextResource(text);
    }
}
