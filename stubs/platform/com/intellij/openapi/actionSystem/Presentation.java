// Stand-in for the IntelliJ Platform's Presentation: text, icon and state of an action where it is shown.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.util.Key;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

/**
 * Setters here notify no one, unlike the platform's Presentation, which fires property-change
 * events to its listeners, and there is no description field.
 */
public class Presentation {
    private String text;
    private Icon icon;
    private boolean enabled = true;
    private boolean visible = true;
    private final Map<Object, Object> clientProperties = new HashMap<>();

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @SuppressWarnings("unchecked")
    public <T> T getClientProperty(Key<T> key) {
        return (T) clientProperties.get(key);
    }

    public <T> void putClientProperty(Key<T> key, T value) {
        clientProperties.put(key, value);
    }

    public Object getClientProperty(String key) {
        return clientProperties.get(key);
    }

    public void putClientProperty(String key, Object value) {
        clientProperties.put(key, value);
    }

    public Presentation clone() {
        Presentation copy = new Presentation();
        copy.text = text;
        copy.icon = icon;
        copy.enabled = enabled;
        copy.visible = visible;
        return copy;
    }
}
