// Part of the IDE stand-in's start: runs a change inside a command and a write action, as the
// platform's WriteCommandAction does, and logs what the command would swallow.
package com.intellij.idea;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.project.Project;

public final class WriteCommand {
    private WriteCommand() {
    }

    public static void run(Project project, String name, Runnable action) {
        Throwable[] failure = new Throwable[1];
        CommandProcessor.getInstance().executeCommand(project, () -> ApplicationManager.getApplication().runWriteAction(() -> {
            try {
                action.run();
            } catch (Throwable e) {
                failure[0] = e;
            }
        }), name, null);
        if (failure[0] != null) {
            System.err.println("Command '" + name + "' failed:");
            failure[0].printStackTrace();
            throw failure[0] instanceof RuntimeException e ? e : new IllegalStateException(failure[0]);
        }
    }
}
