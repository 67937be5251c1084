// Stand-in for the IntelliJ Platform's DialogWrapper: a JDialog with the subclass's center panel above
// OK and Cancel buttons (unless createSouth is false). OK runs doOKAction, which closes the dialog
// while OK is enabled. Its disposable is disposed when the dialog closes.
package com.intellij.openapi.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The project, the parent component and canBeParent are ignored: the dialog has no owner window
 * and is centred on the screen. Every modality but MODELESS becomes application-modal, where the
 * platform's PROJECT modality blocks only the project's frame.
 */
public abstract class DialogWrapper {
    public static final String DEFAULT_ACTION = "DefaultAction";
    public static final int OK_EXIT_CODE = 0;
    public static final int CANCEL_EXIT_CODE = 1;

    public enum IdeModalityType { IDE, PROJECT, MODELESS }

    protected final Action myOKAction = new AbstractAction("OK") {
        @Override
        public void actionPerformed(ActionEvent e) {
            doOKAction();
        }
    };
    private final JDialog dialog;
    private final Disposable disposable = Disposer.newDisposable();
    private boolean createSouth = true;

    protected DialogWrapper(Project project) {
        this(project, true, IdeModalityType.IDE);
    }

    protected DialogWrapper(Project project, Component parent, boolean canBeParent, IdeModalityType ideModalityType, boolean createSouth) {
        this(project, canBeParent, ideModalityType);
        this.createSouth = createSouth;
    }

    protected DialogWrapper(Project project, boolean canBeParent, IdeModalityType ideModalityType) {
        dialog = new JDialog((Window) null, ideModalityType == IdeModalityType.MODELESS
                ? Dialog.ModalityType.MODELESS : Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                Disposer.dispose(disposable);
            }
        });
        myOKAction.putValue(DEFAULT_ACTION, Boolean.TRUE);
    }

    protected abstract JComponent createCenterPanel();

    protected void init() {
        JButton ok = new JButton(myOKAction);
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> doCancelAction());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        JPanel root = new JPanel(new BorderLayout());
        JComponent center = createCenterPanel();
        if (center != null) {
            root.add(center, BorderLayout.CENTER);
        }
        if (createSouth) {
            root.add(buttons, BorderLayout.SOUTH);
        }
        dialog.setContentPane(root);
        if (myOKAction.getValue(DEFAULT_ACTION) != null) {
            dialog.getRootPane().setDefaultButton(ok);
        }
        dialog.pack();
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    protected void setOKButtonText(String text) {
        myOKAction.putValue(Action.NAME, text);
    }

    public Disposable getDisposable() {
        return disposable;
    }

    protected Action getOKAction() {
        return myOKAction;
    }

    public JComponent getPreferredFocusedComponent() {
        return null;
    }

    public void show() {
        dialog.setLocationRelativeTo(null);
        JComponent focused = getPreferredFocusedComponent();
        if (focused != null) {
            focused.requestFocusInWindow();
        }
        dialog.setVisible(true);
    }

    protected void doOKAction() {
        if (myOKAction.isEnabled()) {
            close(OK_EXIT_CODE);
        }
    }

    public void doCancelAction() {
        close(CANCEL_EXIT_CODE);
    }

    /**
     * The exit code is dropped; the platform keeps it so callers can ask afterwards whether the
     * dialog closed with OK.
     */
    public void close(int exitCode) {
        dialog.dispose();
    }
}
