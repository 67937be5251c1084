// Stand-in for the IntelliJ Platform's TextAttributesKey; shadows the core's copy, which lacks the
// fallback key (createTextAttributesKey(String, TextAttributesKey)).
package com.intellij.openapi.editor.colors;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TextAttributesKey implements Comparable<TextAttributesKey> {
    public static final TextAttributesKey[] EMPTY_ARRAY = new TextAttributesKey[0];
    private static final Map<String, TextAttributesKey> KEYS = new ConcurrentHashMap<>();
    static final TextAttributesKey DUMMY_DEPRECATED_ATTRIBUTES = createTextAttributesKey("__deprecated__");

    private final String externalName;
    private final TextAttributesKey fallbackAttributeKey;

    private TextAttributesKey(String externalName, TextAttributesKey fallbackAttributeKey) {
        this.externalName = externalName;
        this.fallbackAttributeKey = fallbackAttributeKey;
    }

    public static TextAttributesKey find(String externalName) {
        return KEYS.computeIfAbsent(externalName, name -> new TextAttributesKey(name, null));
    }

    public static TextAttributesKey createTextAttributesKey(String externalName) {
        return find(externalName);
    }

    public static TextAttributesKey createTextAttributesKey(String externalName, TextAttributesKey fallbackAttributeKey) {
        return KEYS.computeIfAbsent(externalName, name -> new TextAttributesKey(name, fallbackAttributeKey));
    }

    public TextAttributesKey getFallbackAttributeKey() {
        return fallbackAttributeKey;
    }

    @Override
    public int compareTo(TextAttributesKey key) {
        return externalName.compareTo(key.externalName);
    }

    @Override
    public String toString() {
        return externalName;
    }
}
