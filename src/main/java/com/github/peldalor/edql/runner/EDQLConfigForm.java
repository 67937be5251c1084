/*
 * Moves a run configuration's script, run name, line and offset to and from four text fields laid
 * out as label and field rows. resetEditorFrom writes the configuration's values into the fields
 * and shows nulls as blank. applyEditorTo parses both number fields before calling any setter, so
 * a bad number throws ConfigurationException and leaves the configuration unchanged.
 */
package com.github.peldalor.edql.runner;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

/**
 * Edits an EDQL run configuration: the script path, the run name, and the line and offset of the
 * target. Empty line and offset mean the whole file.
 */
public class EDQLConfigForm extends SettingsEditor<EDQLRunConfiguration> {
    private final JTextField scriptField = new JTextField(40);
    private final JTextField runNameField = new JTextField(40);
    private final JTextField lineField = new JTextField(8);
    private final JTextField offsetField = new JTextField(8);

    @Override
    protected void resetEditorFrom(EDQLRunConfiguration configuration) {
        scriptField.setText(StringUtils.defaultString(configuration.getScriptName()));
        runNameField.setText(StringUtils.defaultString(configuration.getRunName()));
        lineField.setText(toText(configuration.getLineNumber()));
        offsetField.setText(toText(configuration.getOffsetNumber()));
    }

    @Override
    protected void applyEditorTo(EDQLRunConfiguration configuration) throws ConfigurationException {
        Integer line = toNumber(lineField.getText(), "Line");
        Integer offset = toNumber(offsetField.getText(), "Offset");
        // Blank or whitespace-only text is stored as null, not as an empty string; other text is
        // trimmed.
        configuration.setScriptName(StringUtils.trimToNull(scriptField.getText()));
        configuration.setRunName(StringUtils.trimToNull(runNameField.getText()));
        configuration.setLineNumber(line);
        configuration.setOffsetNumber(offset);
    }

    @Override
    protected JComponent createEditor() {
        JPanel panel = new JPanel(new GridBagLayout());
        addRow(panel, 0, "Script:", scriptField);
        addRow(panel, 1, "Run name:", runNameField);
        addRow(panel, 2, "Line:", lineField);
        addRow(panel, 3, "Offset:", offsetField);
        return panel;
    }

    /**
     * The label takes the row's first free cell, which is column 0. The field goes in column 1,
     * stretches horizontally and alone takes the extra width. The insets give 6 pixels on the
     * right of each cell.
     */
    private static void addRow(JPanel panel, int row, String label, JTextField field) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = row;
        constraints.insets = new Insets(2, 2, 2, 6);
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(label), constraints);
        constraints.gridx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        panel.add(field, constraints);
    }

    private static String toText(Integer number) {
        return number == null ? "" : String.valueOf(number);
    }

    /**
     * Blank text means unset and gives null. Otherwise the text is trimmed and parsed, so " 12 "
     * gives 12, while "12a" throws "Line must be a number: 12a" for the line field.
     */
    private static Integer toNumber(String text, String name) throws ConfigurationException {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException ex) {
            throw new ConfigurationException(name + " must be a number: " + text);
        }
    }
}
