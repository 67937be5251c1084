// Stand-in for the IntelliJ Platform's ConsoleViewImpl: a read-only text area that printed text is appended to.
package com.intellij.execution.impl;

import com.intellij.execution.ui.ConsoleView;
import com.intellij.execution.ui.ConsoleViewContentType;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ConsoleViewImpl extends JPanel implements ConsoleView {
    private final JTextArea text = new JTextArea();

    public ConsoleViewImpl() {
        super(new BorderLayout());
        text.setEditable(false);
        add(new JScrollPane(text));
    }

    /**
     * The content type is ignored, so all printed text looks alike, unlike the real console, which
     * styles each type differently.
     */
    @Override
    public void print(String s, ConsoleViewContentType contentType) {
        text.append(s);
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public JComponent getPreferredFocusableComponent() {
        return text;
    }

    @Override
    public void scrollTo(int offset) {
        text.setCaretPosition(Math.min(offset, text.getDocument().getLength()));
    }

    @Override
    public void dispose() {
    }
}
