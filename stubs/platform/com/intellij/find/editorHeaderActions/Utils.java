// Stand-in for the IntelliJ Platform's editorHeaderActions.Utils: the shortcuts of an IDE action (a
// fixed keymap of the few actions the search bar uses).
package com.intellij.find.editorHeaderActions;

import com.intellij.openapi.actionSystem.IdeActions;
import com.intellij.openapi.actionSystem.KeyboardShortcut;
import com.intellij.openapi.actionSystem.Shortcut;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Map;

import javax.swing.KeyStroke;

public final class Utils {
    private static final Map<String, KeyStroke> KEYMAP = Map.of(
            IdeActions.ACTION_FIND_NEXT, KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0),
            IdeActions.ACTION_FIND_PREVIOUS, KeyStroke.getKeyStroke(KeyEvent.VK_F3, InputEvent.SHIFT_DOWN_MASK),
            IdeActions.ACTION_EDITOR_MOVE_CARET_UP, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
            IdeActions.ACTION_EDITOR_MOVE_CARET_DOWN, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));

    public static List<Shortcut> shortcutsOf(String actionId) {
        KeyStroke keyStroke = KEYMAP.get(actionId);
        return keyStroke == null ? List.of() : List.of(new KeyboardShortcut(keyStroke, null));
    }
}
