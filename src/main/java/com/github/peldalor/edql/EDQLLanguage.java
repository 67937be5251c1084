/*
 * Defines the EDQL language as one shared instance whose ID is "EDQL".
 */
package com.github.peldalor.edql;

import com.intellij.lang.Language;

public class EDQLLanguage extends Language {

    public static final EDQLLanguage INSTANCE = new EDQLLanguage();

    private EDQLLanguage() {
        super("EDQL");
    }
}
