/*
 * Switches the tool window content between a "Running" loading panel and a result component.
 * Methods come in pairs: the plain ones run on the event dispatch thread through invokeAndWait or
 * invokeLater, while the NotInDispatchThread variants act directly on the calling thread.
 */
package com.github.peldalor.edql.runner.visual.ui;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.SimpleToolWindowPanel;
import com.intellij.openapi.util.Disposer;
import com.intellij.ui.components.JBLoadingPanel;

import java.awt.BorderLayout;

import javax.swing.JComponent;

public class EDQLToolWindowPanel extends SimpleToolWindowPanel {
    private JBLoadingPanel jbLoadingPanel;
    public EDQLToolWindowPanel(boolean vertical) {
        super(vertical);
        // The loading panel gets its own disposable from Disposer.newDisposable.
        Disposable disposable = Disposer.newDisposable();
        jbLoadingPanel = new JBLoadingPanel(new BorderLayout(), disposable);
        jbLoadingPanel.setLoadingText("Running");
    }


    public void startLoading() {
        ApplicationManager.getApplication().invokeAndWait(() -> {
            jbLoadingPanel.startLoading();
            setContent(jbLoadingPanel);
        });
    }

    public void startLoadingNotInDispatchThread() {
        jbLoadingPanel.startLoading();
        super.setContent(jbLoadingPanel);
    }

    public void setComponent(JComponent jComponent) {
        ApplicationManager.getApplication().invokeAndWait(() -> {
            // stopLoading only queues the removal with invokeLater, so the loading panel is
            // stopped after setContent below has already replaced it.
            stopLoading();
            super.setContent(jComponent);
        });
    }

    public void setComponentNotInDispatchThread(JComponent jComponent) {
        this.stopLoadingNotInDispatchThread();
        super.setContent(jComponent);
    }

    public void stopLoading() {
        ApplicationManager.getApplication().invokeLater(() -> {
            // The isLoading check makes repeated stop calls do nothing.
            if (jbLoadingPanel.isLoading()) {
                jbLoadingPanel.stopLoading();
                remove(jbLoadingPanel);
            }
        });
    }

    public void stopLoadingNotInDispatchThread() {
        if (jbLoadingPanel.isLoading()) {
            jbLoadingPanel.stopLoading();
            remove(jbLoadingPanel);
        }
    }
}
