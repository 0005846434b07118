// Stand-in for Minecraft's Component (not served by any registry): literal or translatable text with
// a style and appended parts; translations come from the en_us.json lang files on the class path.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_2561 {
    private static final Map<String, String> LANG = new HashMap<>();

    static {
        try {
            for (java.net.URL url : Collections.list(class_2561.class.getClassLoader().getResources("assets/craftwallet/lang/en_us.json"))) {
                try (InputStream in = url.openStream()) {
                    Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"")
                            .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    while (m.find()) LANG.put(m.group(1), m.group(2).replace("\\\"", "\"").replace("\\n", "\n"));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private final String text;
    private final boolean translatable;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    private class_2561(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, false);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(key, true);
    }

    public static class_2561 method_43473() {
        return new class_2561("", false);
    }

    public class_2561 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_2561 method_27693(String text) {
        return method_10852(method_43470(text));
    }

    public class_2561 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_2561 method_27692(class_124 color) {
        return method_10862(style.method_10977(color));
    }

    public class_2583 getStyle() {
        return style;
    }

    public List<class_2561> getSiblings() {
        return siblings;
    }

    /** The plain text, translated, with its appended parts. */
    public String getString() {
        StringBuilder sb = new StringBuilder(translatable ? LANG.getOrDefault(text, text) : text);
        siblings.forEach(sibling -> sb.append(sibling.getString()));
        return sb.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
