// Stand-in for the IntelliJ Platform's Messages: modal message dialogs (JOptionPane). As in the
// platform, tests answer the dialogs through setTestDialog/setTestInputDialog instead.
package com.intellij.openapi.ui;

import java.awt.Component;

import com.intellij.openapi.project.Project;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class Messages {
    public static final int OK = 0;
    public static final int CANCEL = 2;

    /** Answers the yes/no dialogs in tests: the button's code. */
    public interface TestDialog {
        int show(String message);
    }

    /** Answers the input dialogs in tests: the text entered, null for Cancel. */
    public interface TestInputDialog {
        String show(String message, String initialValue, InputValidator validator);
    }

    private static TestDialog testDialog;
    private static TestInputDialog testInputDialog;

    public static void setTestDialog(TestDialog dialog) {
        testDialog = dialog;
    }

    public static void setTestInputDialog(TestInputDialog dialog) {
        testInputDialog = dialog;
    }

    public static void showErrorDialog(String message, String title) {
        JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void showInfoMessage(String message, String title) {
        showInfoMessage(null, message, title);
    }

    public static void showInfoMessage(Component parent, String message, String title) {
        JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
    }

    public static int showOkCancelDialog(Project project, String message, String title, String okText, String cancelText, Icon icon) {
        if (testDialog != null) {
            return testDialog.show(message);
        }
        String[] options = {okText.replace("&", ""), cancelText.replace("&", "")};
        int choice = JOptionPane.showOptionDialog(null, message, title, JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE, icon, options, options[0]);
        return choice == 0 ? OK : CANCEL;
    }

    /** Asks again, with the validator's error text, until the validator accepts the text or the user cancels. */
    public static String showInputDialog(String message, String title, Icon icon, String initialValue, InputValidator validator) {
        if (testInputDialog != null) {
            return testInputDialog.show(message, initialValue, validator);
        }
        String value = initialValue;
        String error = null;
        while (true) {
            value = (String) JOptionPane.showInputDialog(null, error == null ? message : message + "\n" + error,
                    title, JOptionPane.QUESTION_MESSAGE, icon, null, value);
            if (value == null || validator == null || validator.checkInput(value) && validator.canClose(value)) {
                return value;
            }
            error = validator instanceof InputValidatorEx ex ? ex.getErrorText(value) : "Invalid input";
        }
    }
}
