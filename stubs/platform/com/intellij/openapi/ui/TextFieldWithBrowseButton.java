// Stand-in for the IntelliJ Platform's TextFieldWithBrowseButton: a text field and a button that runs
// the browse listener.
package com.intellij.openapi.ui;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextFieldWithBrowseButton extends JPanel {
    private final JTextField field = new JTextField();
    private final JButton button = new JButton("...");

    public TextFieldWithBrowseButton() {
        super(new BorderLayout());
        add(field, BorderLayout.CENTER);
        add(button, BorderLayout.EAST);
    }

    public void addBrowseFolderListener(TextBrowseFolderListener listener) {
        button.addActionListener(e -> listener.browse(this));
    }

    public void setText(String text) {
        field.setText(text);
    }

    public String getText() {
        return field.getText();
    }
}
