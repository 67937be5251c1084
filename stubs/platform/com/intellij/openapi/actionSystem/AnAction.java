// Stand-in for the IntelliJ Platform's AnAction: a command with a presentation, run from a toolbar or a shortcut.
package com.intellij.openapi.actionSystem;

import com.intellij.ide.DataManager;
import com.intellij.openapi.project.DumbAware;

import java.awt.event.ActionEvent;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;

public abstract class AnAction {
    private final Presentation templatePresentation = new Presentation();
    private ShortcutSet shortcutSet = new CustomShortcutSet();

    protected AnAction() {
    }

    protected AnAction(Icon icon) {
        this(null, null, icon);
    }

    protected AnAction(String text) {
        this(text, null, null);
    }

    /**
     * The supplier is read once here, so the text does not follow it later, unlike the platform's
     * AnAction, which keeps the supplier and asks it for the current text.
     */
    protected AnAction(Supplier<String> dynamicText) {
        this(dynamicText.get(), null, null);
    }

    /**
     * The description is ignored, unlike the platform's AnAction, which puts it on the template
     * presentation as its description.
     */
    protected AnAction(String text, String description, Icon icon) {
        templatePresentation.setText(text);
        templatePresentation.setIcon(icon);
    }

    public abstract void actionPerformed(AnActionEvent e);

    public void update(AnActionEvent e) {
    }

    public boolean isDumbAware() {
        return this instanceof DumbAware;
    }

    public final String getTemplateText() {
        return templatePresentation.getText();
    }

    public final Presentation getTemplatePresentation() {
        return templatePresentation;
    }

    public ShortcutSet getShortcutSet() {
        return shortcutSet;
    }

    public final void setShortcutSet(ShortcutSet shortcutSet) {
        this.shortcutSet = shortcutSet;
    }

    /** Binds the shortcuts on the component: they run the action while the focus is inside it. */
    public final void registerCustomShortcutSet(ShortcutSet shortcutSet, JComponent component) {
        setShortcutSet(shortcutSet);
        String id = getClass().getName() + "@" + System.identityHashCode(this);
        for (Shortcut shortcut : shortcutSet.getShortcuts()) {
            if (shortcut instanceof KeyboardShortcut keyboardShortcut) {
                // Only the first key stroke of each keyboard shortcut is bound and other kinds of
                // shortcut are skipped, unlike the platform, which also handles two-stroke
                // keyboard shortcuts and mouse shortcuts.
                component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyboardShortcut.getFirstKeyStroke(), id);
            }
        }
        component.getActionMap().put(id, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent event) {
                AnActionEvent e = new AnActionEvent(DataManager.getInstance().getDataContext(component),
                        templatePresentation.clone(), "shortcut");
                update(e);
                if (e.getPresentation().isEnabled()) {
                    AnAction.this.actionPerformed(e);
                }
            }
        });
    }
}
