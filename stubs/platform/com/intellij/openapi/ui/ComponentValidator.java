// Stand-in for the IntelliJ Platform's ComponentValidator: runs a validator for a component and shows
// its message as a red border and tooltip.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;

import java.awt.Color;
import java.util.Optional;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * The parent disposable is ignored here, whereas the platform disposes the validator with it and
 * shows errors in a popup, not as a border and tooltip.
 */
public class ComponentValidator {
    private static final String KEY = "ComponentValidator";
    private Supplier<? extends ValidationInfo> validator = () -> null;
    private JComponent component;
    private Border border;
    private String toolTip;

    public ComponentValidator(Disposable parent) {
    }

    public ComponentValidator withValidator(Supplier<? extends ValidationInfo> validator) {
        this.validator = validator;
        return this;
    }

    public ComponentValidator installOn(JComponent component) {
        this.component = component;
        this.border = component.getBorder();
        this.toolTip = component.getToolTipText();
        component.putClientProperty(KEY, this);
        return this;
    }

    public static Optional<ComponentValidator> getInstance(JComponent component) {
        return Optional.ofNullable((ComponentValidator) component.getClientProperty(KEY));
    }

    public void revalidate() {
        ValidationInfo info = validator.get();
        if (info == null) {
            component.setBorder(border);
            component.setToolTipText(toolTip);
        } else {
            component.setBorder(BorderFactory.createLineBorder(Color.RED));
            component.setToolTipText(info.message);
        }
    }
}
