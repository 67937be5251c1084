// Stand-in for the IntelliJ Platform's SearchReplaceComponent: a search bar with a text field, the
// given actions (buttons, or their own components) and a close button (also Escape).
package com.intellij.find;

import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.CustomComponentAction;
import com.intellij.openapi.project.Project;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public final class SearchReplaceComponent extends JPanel {
    private final JTextField searchField = new JTextField(20);
    private final Map<AnAction, Presentation> actions = new LinkedHashMap<>();
    private final Map<AnAction, JComponent> components = new LinkedHashMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    /**
     * Only searchFieldDocumentChanged is ever called in this stub, because it has no replace field
     * or multiline mode; the real component fires the other two as well.
     */
    public interface Listener {
        void searchFieldDocumentChanged();

        void replaceFieldDocumentChanged();

        void multilineStateChanged();
    }

    /**
     * The project and target are ignored here, unlike the real builder, which uses them.
     */
    public static Builder buildFor(Project project, JComponent target) {
        return new Builder();
    }

    public static final class Builder {
        private final List<AnAction> actions = new ArrayList<>();
        private Runnable closeAction = () -> {
        };

        public Builder addPrimarySearchActions(AnAction... actions) {
            this.actions.addAll(Arrays.asList(actions));
            return this;
        }

        /**
         * This option and the two below are ignored in this stub, so the bar always has the same
         * field, buttons and layout.
         */
        public Builder withUseSearchField(boolean useSearchField) {
            return this;
        }

        public Builder withMaximizeLeftPanelOnResize() {
            return this;
        }

        public Builder withShowOnlySearchPanel() {
            return this;
        }

        public Builder withCloseAction(Runnable closeAction) {
            this.closeAction = closeAction;
            return this;
        }

        public SearchReplaceComponent build() {
            return new SearchReplaceComponent(actions, closeAction);
        }
    }

    private SearchReplaceComponent(List<AnAction> actionList, Runnable closeAction) {
        super(new FlowLayout(FlowLayout.LEFT, 4, 2));
        add(searchField);
        for (AnAction action : actionList) {
            Presentation presentation = action.getTemplatePresentation().clone();
            actions.put(action, presentation);
            JComponent component;
            if (action instanceof CustomComponentAction custom) {
                component = custom.createCustomComponent(presentation, "SearchReplace");
                presentation.putClientProperty(CustomComponentAction.COMPONENT_KEY, component);
            } else {
                JButton button = new JButton(presentation.getText());
                button.setFocusable(false);
                button.addActionListener(e -> perform(action));
                component = button;
                action.registerCustomShortcutSet(action.getShortcutSet(), searchField);
            }
            components.put(action, component);
            add(component);
        }
        JButton close = new JButton("x");
        close.setFocusable(false);
        close.addActionListener(e -> closeAction.run());
        add(close);
        searchField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close");
        searchField.getActionMap().put("close", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                closeAction.run();
            }
        });
        // After each key (Enter and the shortcuts move to another match) the actions are updated.
        searchField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                updateActions();
            }
        });
        searchField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                changed();
            }
        });
    }

    private void changed() {
        listeners.forEach(Listener::searchFieldDocumentChanged);
        updateActions();
    }

    private AnActionEvent event(AnAction action) {
        return new AnActionEvent(DataManager.getInstance().getDataContext(this), actions.get(action), "SearchReplace");
    }

    private void perform(AnAction action) {
        AnActionEvent event = event(action);
        action.update(event);
        if (event.getPresentation().isEnabled()) {
            action.actionPerformed(event);
        }
        updateActions();
    }

    private void updateActions() {
        actions.forEach((action, presentation) -> {
            action.update(event(action));
            components.get(action).setEnabled(presentation.isEnabled());
        });
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public JTextComponent getSearchTextComponent() {
        return searchField;
    }

    /**
     * The project is ignored here.
     */
    public void requestFocusInTheSearchFieldAndSelectContent(Project project) {
        searchField.selectAll();
        searchField.requestFocusInWindow();
        updateActions();
    }
}
