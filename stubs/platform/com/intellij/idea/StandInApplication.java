// Stand-in for the IntelliJ Platform's application: the core's mock application, except that
// invokeLater runs the runnable on the Swing thread, as the platform does.
package com.intellij.idea;

import com.intellij.mock.MockApplication;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.util.Condition;

import javax.swing.SwingUtilities;

class StandInApplication extends MockApplication {
    StandInApplication(Disposable parentDisposable) {
        super(parentDisposable);
    }

    @Override
    public void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    @Override
    public void invokeLater(Runnable runnable, ModalityState state) {
        SwingUtilities.invokeLater(runnable);
    }

    @Override
    public void invokeLater(Runnable runnable, Condition<?> expired) {
        SwingUtilities.invokeLater(runnable);
    }

    @Override
    public void invokeLater(Runnable runnable, ModalityState state, Condition<?> expired) {
        SwingUtilities.invokeLater(runnable);
    }
}
