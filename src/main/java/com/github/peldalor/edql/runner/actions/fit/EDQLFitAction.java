/*
 * Toggles both side panels of the running console, which it reads from the action's data context,
 * together. actionPerformed shows both panels when every non-null one is hidden and hides both
 * otherwise. update shows the button pressed exactly when no non-null side panel is visible, which
 * is the state in which a click would show them again.
 */
package com.github.peldalor.edql.runner.actions.fit;

import com.github.peldalor.edql.runner.visual.EDQLRunningPanel;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.Toggleable;
import com.intellij.openapi.ui.SimpleToolWindowPanel;

import java.awt.Component;
import java.util.Objects;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * Fit toggle action
 */
public class EDQLFitAction extends AnAction implements Toggleable {
    public EDQLFitAction() {
        super(AllIcons.General.FitContent);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent anActionEvent) {
        final EDQLRunningPanel console = EDQLRunningPanel.EDQL_RUN_CONSOLE_DATA_KEY.getData(anActionEvent.getDataContext());
        if (Objects.isNull(console)) return;
        final SimpleToolWindowPanel rightComponent = console.getRightComponent();
        final SimpleToolWindowPanel leftComponent = console.getLeftComponent();

        // Null panels are left out of the check. With the left hidden and the right shown the
        // result is false, so both get hidden.
        boolean allNotVisible = Stream.of(rightComponent, leftComponent)
                .filter(Objects::nonNull).allMatch(i -> !i.isVisible());

        if (allNotVisible) {
            rightComponent.setVisible(true);
            leftComponent.setVisible(true);
        } else {
            rightComponent.setVisible(false);
            leftComponent.setVisible(false);
        }
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        final Presentation presentation = e.getPresentation();
        presentation.setEnabled(true);
        // Starts unpressed, so a missing console leaves the button up.
        Toggleable.setSelected(presentation, false);

        final EDQLRunningPanel console = EDQLRunningPanel.EDQL_RUN_CONSOLE_DATA_KEY.getData(e.getDataContext());
        if (Objects.isNull(console)) return;
        final SimpleToolWindowPanel rightComponent = console.getRightComponent();
        final SimpleToolWindowPanel leftComponent = console.getLeftComponent();

        // Pressed only when neither present panel is visible, matching the branch in
        // actionPerformed that shows both again.
        boolean allNotVisible = Stream.of(rightComponent, leftComponent)
                .filter(Objects::nonNull).noneMatch(Component::isVisible);

        if (allNotVisible) {
            Toggleable.setSelected(presentation, true);
        }
    }

}
