// Stand-in for the IntelliJ Platform's Application: the members of the kotlin-compiler jar's interface
// that are called, plus invokeAndWait(Runnable) and executeOnPooledThread(Runnable), which the jar's copy
// lacks.
package com.intellij.openapi.application;

import com.intellij.openapi.components.ComponentManager;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.ThrowableComputable;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public interface Application extends ComponentManager {
    void invokeLaterOnWriteThread(Runnable action);

    void invokeLaterOnWriteThread(Runnable action, ModalityState modal);

    void runReadAction(Runnable action);

    <T> T runReadAction(Computable<T> computation);

    <T, E extends Throwable> T runReadAction(ThrowableComputable<T, E> computation) throws E;

    void runWriteAction(Runnable action);

    <T, E extends Throwable> T runWriteAction(ThrowableComputable<T, E> computation) throws E;

    boolean hasWriteAction(Class<?> actionClass);

    void assertReadAccessAllowed();

    void assertWriteAccessAllowed();

    void assertIsDispatchThread();

    void assertIsWriteThread();

    boolean isWriteAccessAllowed();

    boolean isReadAccessAllowed();

    boolean isDispatchThread();

    boolean isWriteThread();

    void invokeLater(Runnable runnable);

    void invokeLater(Runnable runnable, Condition<?> expired);

    void invokeLater(Runnable runnable, ModalityState state);

    void invokeLater(Runnable runnable, ModalityState state, Condition<?> expired);

    void invokeAndWait(Runnable runnable, ModalityState modalityState) throws ProcessCanceledException;

    /** Runs on the Swing thread and waits; inline when called on it. */
    default void invokeAndWait(Runnable runnable) throws ProcessCanceledException {
        invokeAndWait(runnable, ModalityState.defaultModalityState());
    }

    /**
     * Runs on the common ForkJoinPool, not the platform's own pooled executor. An exception from
     * the action is only kept in the returned future.
     */
    default Future<?> executeOnPooledThread(Runnable action) {
        return CompletableFuture.runAsync(action);
    }

    ModalityState getCurrentModalityState();

    ModalityState getDefaultModalityState();

    ModalityState getAnyModalityState();

    boolean isUnitTestMode();

    boolean isHeadlessEnvironment();

    boolean isInternal();

    boolean isEAP();
}
