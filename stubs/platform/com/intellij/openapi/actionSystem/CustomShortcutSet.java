// Stand-in for the IntelliJ Platform's CustomShortcutSet: a fixed set of shortcuts.
package com.intellij.openapi.actionSystem;

import javax.swing.KeyStroke;

public class CustomShortcutSet implements ShortcutSet {
    private final Shortcut[] shortcuts;

    public CustomShortcutSet(Shortcut... shortcuts) {
        this.shortcuts = shortcuts;
    }

    public CustomShortcutSet(KeyStroke keyStroke) {
        this(new KeyboardShortcut(keyStroke, null));
    }

    @Override
    public Shortcut[] getShortcuts() {
        return shortcuts;
    }
}
