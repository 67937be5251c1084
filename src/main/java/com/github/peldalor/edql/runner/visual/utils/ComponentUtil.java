/*
 * Attaches live integer validation to a Swing text field: a validator installed on the field flags
 * non-integer text, and a document listener re-runs that validator after every edit so the error
 * appears and clears while typing.
 */
package com.github.peldalor.edql.runner.visual.utils;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentValidator;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.DocumentAdapter;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;

public class ComponentUtil {

    public static void numberValidator(Project project, JTextField textField) {
        new ComponentValidator(project).withValidator(() -> {
            String text = textField.getText();

            // Empty text counts as valid. Otherwise the text must parse as an int, so "12" passes
            // while "1.5" and "99999999999" (outside the int range) get the error.
            if (StringUtil.isNotEmpty(text)) {
                try {
                    Integer.parseInt(text);
                } catch (NumberFormatException nfe) {
                    return new ValidationInfo("Should be number", textField);
                }
            }

            return null;
        }).installOn(textField);

        // Re-runs the installed validator on each document change; getInstance returns empty when
        // no validator is attached, and then nothing happens.
        textField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent e) {
                ComponentValidator.getInstance(textField).ifPresent(ComponentValidator::revalidate);
            }
        });
    }
}
