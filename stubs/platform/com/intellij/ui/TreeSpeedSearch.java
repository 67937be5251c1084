// Stand-in for the IntelliJ Platform's TreeSpeedSearch: typing in the tree selects the first row whose
// text contains what was typed (the typed text is reset after a second without typing).
package com.intellij.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTree;

public class TreeSpeedSearch {
    private String typed = "";
    private long lastTyped;

    public TreeSpeedSearch(JTree tree) {
        tree.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent e) {
                if (Character.isISOControl(e.getKeyChar())) {
                    return;
                }
                long now = System.currentTimeMillis();
                typed = (now - lastTyped > 1000 ? "" : typed) + e.getKeyChar();
                lastTyped = now;
                for (int row = 0; row < tree.getRowCount(); row++) {
                    String text = String.valueOf(tree.getPathForRow(row).getLastPathComponent());
                    if (text.toLowerCase().contains(typed.toLowerCase())) {
                        tree.setSelectionRow(row);
                        tree.scrollRowToVisible(row);
                        return;
                    }
                }
            }
        });
    }
}
