/*
 * Refresh action that notifies subscribers of NewEDQLListener.TOPIC on the current project's
 * message bus. The synchronous publisher calls each subscriber's handle before actionPerformed
 * returns.
 */
package com.github.peldalor.edql.runner.actions.refresh;

import com.github.peldalor.edql.runner.actions.newfile.NewEDQLListener;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Toggleable;
import com.intellij.openapi.project.Project;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class EDQLRefreshAction extends AnAction implements Toggleable {
    public EDQLRefreshAction() {
        super(AllIcons.Actions.Refresh);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        Project project = e.getProject();
        // Without a project there is no message bus to publish on, so the click is ignored.
        if (Objects.isNull(project)) {
            return;
        }
        project.getMessageBus().syncPublisher(NewEDQLListener.TOPIC).handle();
    }

    /**
     * Left empty, so the presentation keeps its defaults.
     */
    @Override
    public void update(@NotNull AnActionEvent e) {
    }
}
