// Stand-in for the IntelliJ Platform's CommonShortcuts: Find (Ctrl+F) and Enter.
package com.intellij.openapi.actionSystem;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class CommonShortcuts {
    public static final CustomShortcutSet ENTER = new CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));

    public static ShortcutSet getFind() {
        return new CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK));
    }
}
