/*
 * Registers files with the default extension "edql" as one file type that is bound to the EDQL
 * language, is named "EDQL" and uses the shared file icon. The single instance is reached through
 * INSTANCE.
 */
package com.github.peldalor.edql;

import com.intellij.openapi.fileTypes.LanguageFileType;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public class EDQLFileType extends LanguageFileType {

    public static final EDQLFileType INSTANCE = new EDQLFileType();

    private EDQLFileType() {
        super(EDQLLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public String getName() {
        return "EDQL";
    }

    @NotNull
    @Override
    public String getDescription() {
        return "EDQL script for Elasticsearch";
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return "edql";
    }

    @Override
    public Icon getIcon() {
        return EDQLIcon.FILE;
    }
}
