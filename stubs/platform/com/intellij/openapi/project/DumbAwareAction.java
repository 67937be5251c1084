// Stand-in for the IntelliJ Platform's DumbAwareAction: an action (indexing does not exist here).
package com.intellij.openapi.project;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.Icon;

public abstract class DumbAwareAction extends AnAction implements DumbAware {
    protected DumbAwareAction() {
    }

    protected DumbAwareAction(Icon icon) {
        super(icon);
    }

    protected DumbAwareAction(String text) {
        super(text);
    }

    protected DumbAwareAction(Supplier<String> dynamicText) {
        super(dynamicText);
    }

    protected DumbAwareAction(String text, String description, Icon icon) {
        super(text, description, icon);
    }

    public static DumbAwareAction create(Consumer<? super AnActionEvent> actionPerformed) {
        return new DumbAwareAction() {
            @Override
            public void actionPerformed(AnActionEvent e) {
                actionPerformed.accept(e);
            }
        };
    }
}
