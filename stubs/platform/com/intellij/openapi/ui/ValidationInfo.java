// Stand-in for the IntelliJ Platform's ValidationInfo: a validation message for a component.
package com.intellij.openapi.ui;

import javax.swing.JComponent;

public class ValidationInfo {
    public final String message;

    public ValidationInfo(String message, JComponent component) {
        this.message = message;
    }
}
