// Stand-in for the OBD library's (com.adimov) UTF-8 resource bundle loader.
package com.adimov.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/** Loads a .properties bundle from the class path, read as UTF-8. */
public final class UTF8BundleLib {
    public static ResourceBundle getBundle(String baseName) {
        String path = baseName.replace('.', '/') + ".properties";
        try (InputStream in = UTF8BundleLib.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new MissingResourceException("no bundle " + path, baseName, "");
            }
            return new PropertyResourceBundle(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
