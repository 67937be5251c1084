// Stand-in for the IntelliJ Platform's ActionToolbarImpl: a row of plain Swing buttons. Each button asks
// its action's update for state (every half second while shown) and runs it with the data context of
// the toolbar's target component.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.actionSystem.Toggleable;
import com.intellij.openapi.actionSystem.ex.CustomComponentAction;

import java.awt.FlowLayout;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class ActionToolbarImpl extends JPanel implements ActionToolbar {
    private final String place;
    private final ActionGroup group;
    private final Map<AnAction, JComponent> components = new LinkedHashMap<>();
    private final Map<AnAction, Presentation> presentations = new LinkedHashMap<>();
    private final Timer timer = new Timer(500, e -> updateActionsImmediately());
    private JComponent target;

    public ActionToolbarImpl(String place, ActionGroup group) {
        super(new FlowLayout(FlowLayout.LEFT, 2, 0));
        this.place = place;
        this.group = group;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void setTargetComponent(JComponent component) {
        this.target = component;
    }

    /**
     * The argument is ignored, unlike the platform's toolbar, which keeps room for its popup arrow
     * when this is true.
     */
    public void setReservePlaceAutoPopupIcon(boolean reserve) {
    }

    private AnActionEvent event(AnAction action) {
        DataContext context = DataManager.getInstance().getDataContext(target != null ? target : this);
        return new AnActionEvent(context, presentations.get(action), place);
    }

    @Override
    public void updateActionsImmediately() {
        // Children are asked for with a null event, and buttons are only ever added. An action
        // that leaves the group keeps its button, and a new one is appended at the end, unlike the
        // platform's toolbar, which rebuilds its components from the current children in group
        // order.
        for (AnAction action : group.getChildren(null)) {
            if (!components.containsKey(action)) {
                Presentation presentation = action.getTemplatePresentation().clone();
                presentations.put(action, presentation);
                JComponent component = createComponent(action, presentation);
                components.put(action, component);
                add(component);
                revalidate();
            }
            Presentation presentation = presentations.get(action);
            action.update(event(action));
            JComponent component = components.get(action);
            component.setVisible(presentation.isVisible());
            component.setEnabled(presentation.isEnabled());
            if (component instanceof AbstractButton button) {
                button.setIcon(presentation.getIcon());
                button.setToolTipText(presentation.getText());
                button.setSelected(Toggleable.isSelected(presentation));
            }
        }
    }

    private JComponent createComponent(AnAction action, Presentation presentation) {
        if (action instanceof Separator) {
            return new JSeparator(SwingConstants.VERTICAL);
        }
        if (action instanceof CustomComponentAction custom) {
            JComponent component = custom.createCustomComponent(presentation, place);
            presentation.putClientProperty(CustomComponentAction.COMPONENT_KEY, component);
            return component;
        }
        AbstractButton button = action instanceof Toggleable ? new JToggleButton() : new JButton();
        // The stand-in's icons are blank: the text names the button, else the action's class name.
        button.setText(presentation.getText() != null ? presentation.getText()
                : action.getClass().getSimpleName().replaceAll("^EDQL|Action$", ""));
        button.setFocusable(false);
        button.addActionListener(e -> {
            AnActionEvent event = event(action);
            action.update(event);
            if (presentation.isEnabled()) {
                action.actionPerformed(event);
            }
            updateActionsImmediately();
        });
        return button;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        updateActionsImmediately();
        timer.start();
    }

    @Override
    public void removeNotify() {
        timer.stop();
        super.removeNotify();
    }
}
