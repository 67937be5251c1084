package com.github.peldalor.edql.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.ui.Messages;

import java.util.Objects;

/**
 * Message dialogs that may be asked for from any thread: they are shown on the Swing thread.
 */
public class MessageUtils {
    public static void showErrorDialog(String message) {
        showErrorDialog(message, "Error");
    }

    public static void showErrorDialog(String message, String title) {
        ApplicationManager.getApplication().invokeLater(() -> Messages.showErrorDialog(Objects.toString(message, ""), title));
    }

    public static void showInfoMessage(String message) {
        showInfoMessage(message, () -> {
        });
    }

    /**
     * Runs the action once the message is closed.
     */
    public static void showInfoMessage(String message, Runnable afterClose) {
        ApplicationManager.getApplication().invokeLater(() -> {
            Messages.showInfoMessage(Objects.toString(message, ""), "Information");
            afterClose.run();
        });
    }
}
