// Stand-in for the IntelliJ Platform's Separator: a line between actions of a toolbar.
package com.intellij.openapi.actionSystem;

public final class Separator extends AnAction {
    @Override
    public void actionPerformed(AnActionEvent e) {
    }
}
