// Stand-in for the IntelliJ Platform's JDOMExternalizerUtil: fields stored as
// <option name="..." value="..."/> children of a settings element.
package com.intellij.openapi.util;

import com.intellij.idea.XmlElements;

import org.jdom.Element;

public final class JDOMExternalizerUtil {
    private JDOMExternalizerUtil() {
    }

    public static String readField(Element parent, String fieldName) {
        for (Element option : XmlElements.children(parent, "option")) {
            if (fieldName.equals(XmlElements.getAttribute(option, "name"))) {
                return XmlElements.getAttribute(option, "value");
            }
        }
        return null;
    }

    /** A null value is not written, so reading it back gives null. */
    public static void writeField(Element parent, String fieldName, String value) {
        if (value == null) {
            return;
        }
        Element option = XmlElements.create("option");
        XmlElements.setAttribute(option, "name", fieldName);
        XmlElements.setAttribute(option, "value", value);
        parent.addContent(option);
    }
}
