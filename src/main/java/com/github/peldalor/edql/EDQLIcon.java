/*
 * Holds the file icon, loaded once from the bundled SVG resource through IconLoader.
 */
package com.github.peldalor.edql;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * Icons of the plug-in.
 */
public class EDQLIcon {
    public static final Icon FILE = IconLoader.getIcon("/icons/edql.svg", EDQLIcon.class);
}
