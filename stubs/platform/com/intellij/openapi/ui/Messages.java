// Stand-in for the IntelliJ Platform's Messages: modal message dialogs (JOptionPane).
package com.intellij.openapi.ui;

import javax.swing.JOptionPane;

public class Messages {
    public static void showErrorDialog(String message, String title) {
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void showInfoMessage(String message, String title) {
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.INFORMATION_MESSAGE);
    }
}
