// Stand-in for the IntelliJ Platform's WriteCommandAction: runs a change in a command and a write action.
package com.intellij.openapi.command;

import com.intellij.idea.WriteCommand;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;

public final class WriteCommandAction {
    private WriteCommandAction() {
    }

    public static void runWriteCommandAction(Project project, Runnable runnable) {
        WriteCommand.run(project, "", runnable);
    }

    public static <T> T runWriteCommandAction(Project project, Computable<T> computable) {
        Object[] result = new Object[1];
        WriteCommand.run(project, "", () -> result[0] = computable.compute());
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }
}
