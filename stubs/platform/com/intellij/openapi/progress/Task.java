// Stand-in for the IntelliJ Platform's Task: the kotlin-compiler jar's copy lacks ConditionalModal. This
// shadow holds the jar's members that its CoreProgressManager calls, plus ConditionalModal: a
// backgroundable task that runs modal unless it should start in background. Here every task runs on the
// calling thread (the core's progress manager does so in its headless mode).
package com.intellij.openapi.progress;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.EdtReplacementThread;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

public abstract class Task implements Progressive, TaskInfo {
    protected final Project myProject;
    protected final JComponent myParentComponent;
    protected String myTitle;
    private final boolean myCanBeCancelled;

    private Task(Project project, JComponent parentComponent, String title, boolean canBeCancelled) {
        myProject = project;
        myParentComponent = parentComponent;
        myTitle = title;
        myCanBeCancelled = canBeCancelled;
    }

    public void onCancel() {
    }

    public void onSuccess() {
    }

    public void onThrowable(Throwable error) {
        Logger.getInstance(Task.class).error(error);
    }

    public void onFinished() {
    }

    /** The calling thread: the core's mock application counts every thread as its write thread. */
    public EdtReplacementThread whereToRunCallbacks() {
        return EdtReplacementThread.WT;
    }

    public final Project getProject() {
        return myProject;
    }

    public final JComponent getParentComponent() {
        return myParentComponent;
    }

    public final String getTitle() {
        return myTitle;
    }

    /**
     * Always "Cancel" here, whereas the platform's Task keeps a cancel text that setCancelText can
     * change.
     */
    public final String getCancelText() {
        return "Cancel";
    }

    public boolean isHeadless() {
        Application application = ApplicationManager.getApplication();
        return application.isUnitTestMode() || application.isHeadlessEnvironment();
    }

    public final boolean isCancellable() {
        return myCanBeCancelled;
    }

    public abstract boolean isModal();

    public final Modal asModal() {
        if (isModal()) {
            return (Modal) this;
        }
        throw new IllegalStateException("Not a modal task");
    }

    public final Backgroundable asBackgroundable() {
        if (!isModal()) {
            return (Backgroundable) this;
        }
        throw new IllegalStateException("Not a backgroundable task");
    }

    public abstract static class Backgroundable extends Task implements PerformInBackgroundOption {
        private final PerformInBackgroundOption myBackgroundOption;

        public Backgroundable(Project project, String title, boolean canBeCancelled, PerformInBackgroundOption backgroundOption) {
            super(project, null, title, canBeCancelled);
            myBackgroundOption = backgroundOption;
        }

        @Override
        public boolean shouldStartInBackground() {
            return myBackgroundOption == null || myBackgroundOption.shouldStartInBackground();
        }

        @Override
        public final boolean isModal() {
            return false;
        }

        public boolean isConditionalModal() {
            return false;
        }
    }

    public abstract static class Modal extends Task {
        public Modal(Project project, String title, boolean canBeCancelled) {
            super(project, null, title, canBeCancelled);
        }

        @Override
        public final boolean isModal() {
            return true;
        }
    }

    public abstract static class ConditionalModal extends Backgroundable {
        public ConditionalModal(Project project, String title, boolean canBeCancelled, PerformInBackgroundOption backgroundOption) {
            super(project, title, canBeCancelled, backgroundOption);
        }

        @Override
        public final boolean isConditionalModal() {
            return true;
        }
    }
}
