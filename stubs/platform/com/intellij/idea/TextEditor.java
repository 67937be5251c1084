// Part of the IDE stand-in's start: the plain text editor the platform opens when no registered
// FileEditorProvider accepts a file. A Swing text pane over the core's Document: typing goes to
// the Document (and is committed to the PSI), Document changes come back to the pane. It gives
// the platform's editor triggers: syntax colours, brace match at the caret, Ctrl+Space
// completion, Ctrl+B go to declaration, Ctrl+Q quick documentation, Shift+F6 rename, Ctrl+S save.
package com.intellij.idea;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.lookup.LookupElementDecorator;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.ScrollingModel;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataProvider;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent.EventType;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * One object serves as the Editor and as its CaretModel and ScrollingModel, so there is a single
 * caret. The platform's editor keeps these as separate objects and allows several carets.
 */
public class TextEditor implements Editor, CaretModel, ScrollingModel {
    /** A plain colour per key of DefaultLanguageHighlighterColors; other keys follow their fallback. */
    private static final Map<TextAttributesKey, Color> COLORS = Map.ofEntries(
            Map.entry(DefaultLanguageHighlighterColors.KEYWORD, new Color(0x00, 0x33, 0xB3)),
            Map.entry(DefaultLanguageHighlighterColors.STRING, new Color(0x06, 0x7D, 0x17)),
            Map.entry(DefaultLanguageHighlighterColors.NUMBER, new Color(0x17, 0x50, 0xEB)),
            Map.entry(DefaultLanguageHighlighterColors.LINE_COMMENT, new Color(0x8C, 0x8C, 0x8C)),
            Map.entry(DefaultLanguageHighlighterColors.LOCAL_VARIABLE, new Color(0x87, 0x10, 0x94)),
            Map.entry(DefaultLanguageHighlighterColors.INSTANCE_FIELD, new Color(0x87, 0x10, 0x94)),
            Map.entry(DefaultLanguageHighlighterColors.METADATA, new Color(0x9E, 0x88, 0x0D)),
            Map.entry(DefaultLanguageHighlighterColors.VALID_STRING_ESCAPE, new Color(0x00, 0x37, 0xA6)),
            Map.entry(DefaultLanguageHighlighterColors.INVALID_STRING_ESCAPE, Color.RED),
            Map.entry(DefaultLanguageHighlighterColors.BRACES, new Color(0x40, 0x40, 0x40)),
            Map.entry(DefaultLanguageHighlighterColors.BRACKETS, new Color(0x40, 0x40, 0x40)),
            Map.entry(DefaultLanguageHighlighterColors.COMMA, new Color(0x40, 0x40, 0x40)),
            Map.entry(DefaultLanguageHighlighterColors.SEMICOLON, new Color(0x40, 0x40, 0x40)),
            Map.entry(DefaultLanguageHighlighterColors.IDENTIFIER, Color.BLACK));
    private static final Color BRACE_MATCH = new Color(0x99, 0xCC, 0xFF);

    private final IdeStandIn ide;
    private final CodeInsight codeInsight;
    private final VirtualFile file;
    private final Document document;
    private final JTextPane pane = new JTextPane();
    /** The editor's component gives the editor (EDITOR) to actions run on it. */
    private final JPanel component = new DataPanel();
    private final Consumer<String> status;
    private boolean syncing;

    public TextEditor(IdeStandIn ide, VirtualFile file, Consumer<String> status) {
        this.ide = ide;
        this.codeInsight = new CodeInsight(ide);
        this.file = file;
        this.document = ide.getDocument(file);
        this.status = status;
        pane.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
        pane.setText(document.getText());
        pane.setCaretPosition(0);
        pane.getDocument().addDocumentListener(new SwingToDocument());
        document.addDocumentListener(new DocumentToSwing());
        pane.addCaretListener(e -> SwingUtilities.invokeLater(this::caretMoved));
        bind(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK, "completion", this::showCompletion);
        bind(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK, "gotoDeclaration", this::gotoDeclaration);
        bind(KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK, "quickDoc", this::showDocumentation);
        bind(KeyEvent.VK_F6, InputEvent.SHIFT_DOWN_MASK, "rename", this::rename);
        bind(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK, "save", this::save);
        JPanel noWrap = new JPanel(new BorderLayout());
        noWrap.add(pane, BorderLayout.CENTER);
        component.add(new JScrollPane(noWrap), BorderLayout.CENTER);
        rehighlight();
    }

    private void bind(int key, int modifiers, String name, Runnable action) {
        pane.getInputMap().put(KeyStroke.getKeyStroke(key, modifiers), name);
        pane.getActionMap().put(name, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                action.run();
            }
        });
    }

    @Override
    public JComponent getComponent() {
        return component;
    }

    /**
     * Answers only the EDITOR key and gives null for any other id. The platform's editor component
     * also supplies further data keys, such as the project and the file.
     */
    private class DataPanel extends JPanel implements DataProvider {
        DataPanel() {
            super(new BorderLayout());
        }

        @Override
        public Object getData(String dataId) {
            return CommonDataKeys.EDITOR.is(dataId) ? TextEditor.this : null;
        }
    }

    @Override
    public ScrollingModel getScrollingModel() {
        return this;
    }

    /**
     * The scroll type is ignored here: the caret's rectangle is only brought into view, where the
     * platform places the caret by the ScrollType, for example centred. Nothing happens while the
     * pane is not on screen.
     */
    @Override
    public void scrollToCaret(ScrollType scrollType) {
        if (pane.isShowing()) {
            pane.scrollRectToVisible(caretRectangle());
        }
    }

    @Override
    public Document getDocument() {
        return document;
    }

    @Override
    public CaretModel getCaretModel() {
        return this;
    }

    @Override
    public int getOffset() {
        return pane.getCaretPosition();
    }

    @Override
    public void moveToOffset(int offset) {
        // An offset outside the text is clamped to 0..length; a call of moveToOffset(-5) puts the
        // caret at 0. Unlike scrollToCaret, moving the caret does not scroll by itself.
        pane.setCaretPosition(Math.max(0, Math.min(offset, pane.getDocument().getLength())));
    }

    public void save() {
        FileDocumentManager.getInstance().saveDocument(document);
        status.accept("Saved " + file.getName());
    }

    /** Typing in the pane: the same change goes to the Document, committed to the PSI. */
    private class SwingToDocument implements javax.swing.event.DocumentListener {
        @Override
        public void insertUpdate(javax.swing.event.DocumentEvent e) {
            apply(e);
        }

        @Override
        public void removeUpdate(javax.swing.event.DocumentEvent e) {
            apply(e);
        }

        @Override
        public void changedUpdate(javax.swing.event.DocumentEvent e) {
        }

        private void apply(javax.swing.event.DocumentEvent e) {
            if (syncing) {
                return;
            }
            syncing = true;
            try {
                String inserted = e.getType() == EventType.INSERT
                        ? e.getDocument().getText(e.getOffset(), e.getLength()) : "";
                int end = e.getType() == EventType.REMOVE ? e.getOffset() + e.getLength() : e.getOffset();
                WriteCommand.run(ide.getProject(), "Typing", () -> document.replaceString(e.getOffset(), end, inserted));
            } catch (BadLocationException ex) {
                throw new IllegalStateException(ex);
            } finally {
                syncing = false;
            }
            SwingUtilities.invokeLater(TextEditor.this::rehighlight);
        }
    }

    /** Changes made to the Document (insert handlers, rename, other editors) show in the pane. */
    private class DocumentToSwing implements DocumentListener {
        @Override
        public void documentChanged(DocumentEvent e) {
            if (syncing) {
                return;
            }
            syncing = true;
            try {
                pane.getDocument().remove(e.getOffset(), e.getOldLength());
                pane.getDocument().insertString(e.getOffset(), e.getNewFragment().toString(), null);
            } catch (BadLocationException ex) {
                throw new IllegalStateException(ex);
            } finally {
                syncing = false;
            }
            SwingUtilities.invokeLater(TextEditor.this::rehighlight);
        }
    }

    /** Colours the whole text by the registered syntax highlighter's keys. */
    public void rehighlight() {
        StyledDocument styled = pane.getStyledDocument();
        SimpleAttributeSet plain = new SimpleAttributeSet();
        StyleConstants.setForeground(plain, Color.BLACK);
        styled.setCharacterAttributes(0, styled.getLength(), plain, true);
        for (CodeInsight.Highlight highlight : codeInsight.highlight(ide.getPsiFile(file), document.getCharsSequence())) {
            Color color = colorOf(highlight.keys());
            if (color != null) {
                SimpleAttributeSet attributes = new SimpleAttributeSet();
                StyleConstants.setForeground(attributes, color);
                // Bold and italic are chosen by the colour alone, not by attributes of the key as
                // in the platform's colour scheme. A key that resolves to the keyword colour is
                // bold, and one that resolves to the line comment colour is italic.
                StyleConstants.setBold(attributes, color.equals(COLORS.get(DefaultLanguageHighlighterColors.KEYWORD)));
                StyleConstants.setItalic(attributes, color.equals(COLORS.get(DefaultLanguageHighlighterColors.LINE_COMMENT)));
                styled.setCharacterAttributes(highlight.start(), highlight.end() - highlight.start(), attributes, true);
            }
        }
        caretMoved();
    }

    /**
     * Only one key gives the colour: the last key in the array that, itself or through its
     * fallback chain, is in COLORS. For example, [IDENTIFIER, LOCAL_VARIABLE] gives purple. The
     * platform instead layers the attributes of all keys. With no match the result is null, and
     * the text stays black.
     */
    static Color colorOf(TextAttributesKey[] keys) {
        for (int i = keys.length - 1; i >= 0; i--) {
            for (TextAttributesKey key = keys[i]; key != null; key = key.getFallbackAttributeKey()) {
                if (COLORS.containsKey(key)) {
                    return COLORS.get(key);
                }
            }
        }
        return null;
    }

    /** Marks the brace at the caret and its pair; shows the live-template contexts in the status. */
    private void caretMoved() {
        pane.getHighlighter().removeAllHighlights();
        int offset = getOffset();
        PsiFile psiFile = ide.getPsiFile(file);
        int pair = codeInsight.matchBrace(psiFile, document.getCharsSequence(), offset);
        if (pair >= 0) {
            int brace = codeInsight.matchBrace(psiFile, document.getCharsSequence(), pair);
            DefaultHighlighter.DefaultHighlightPainter painter = new DefaultHighlighter.DefaultHighlightPainter(BRACE_MATCH);
            try {
                pane.getHighlighter().addHighlight(pair, pair + 1, painter);
                if (brace >= 0) {
                    pane.getHighlighter().addHighlight(brace, brace + 1, painter);
                }
            } catch (BadLocationException ignored) {
                // the text changed under the caret; the next caret move marks again
            }
        }
        status.accept(file.getName() + "  offset " + offset + "  live-template contexts: "
                + codeInsight.templateContexts(psiFile, this));
    }

    private void showCompletion() {
        List<LookupElement> items = codeInsight.complete(this);
        if (items.isEmpty()) {
            status.accept("No suggestions");
            return;
        }
        JList<LookupElement> list = new JList<>(items.toArray(new LookupElement[0]));
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus) {
                JLabel label = (JLabel) super.getListCellRendererComponent(l, value, index, selected, focus);
                label.setFont(label.getFont().deriveFont(isBold((LookupElement) value) ? Font.BOLD : Font.PLAIN));
                return label;
            }
        });
        showList(list, item -> codeInsight.insert(this, item));
    }

    /** Ctrl+B: the caret goes to the declaration; several targets are offered in a list (line: text). */
    private void gotoDeclaration() {
        List<PsiElement> targets = codeInsight.findDeclarations(this);
        if (targets.size() == 1) {
            moveToOffset(targets.get(0).getTextOffset());
        } else if (!targets.isEmpty()) {
            JList<PsiElement> list = new JList<>(targets.toArray(new PsiElement[0]));
            list.setCellRenderer(new DefaultListCellRenderer() {
                @Override
                public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean selected, boolean focus) {
                    int line = document.getLineNumber(((PsiElement) value).getTextOffset());
                    String text = document.getText().substring(document.getLineStartOffset(line), document.getLineEndOffset(line));
                    return super.getListCellRendererComponent(l, (line + 1) + ": " + text.trim(), index, selected, focus);
                }
            });
            showList(list, target -> moveToOffset(target.getTextOffset()));
        }
    }

    /** A list under the caret; the keyboard stays in the text: Up/Down move, Enter chooses, Escape closes. */
    private <T> void showList(JList<T> list, Consumer<T> chosen) {
        int size = list.getModel().getSize();
        list.setSelectedIndex(0);
        list.setVisibleRowCount(Math.min(10, size));
        list.setFocusable(false);
        JPopupMenu popup = new JPopupMenu();
        popup.setFocusable(false);
        popup.add(new JScrollPane(list));
        KeyAdapter keys = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                int index = list.getSelectedIndex();
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_DOWN -> list.setSelectedIndex(Math.min(index + 1, size - 1));
                    case KeyEvent.VK_UP -> list.setSelectedIndex(Math.max(index - 1, 0));
                    case KeyEvent.VK_ENTER -> {
                        popup.setVisible(false);
                        chosen.accept(list.getSelectedValue());
                    }
                    case KeyEvent.VK_ESCAPE -> popup.setVisible(false);
                    default -> {
                        popup.setVisible(false);
                        return;
                    }
                }
                list.ensureIndexIsVisible(list.getSelectedIndex());
                e.consume();
            }
        };
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    popup.setVisible(false);
                    chosen.accept(list.getSelectedValue());
                }
            }
        });
        popup.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                pane.removeKeyListener(keys);
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
        pane.addKeyListener(keys);
        Rectangle caret = caretRectangle();
        popup.show(pane, caret.x, caret.y + caret.height);
    }

    private static boolean isBold(LookupElement item) {
        while (item instanceof LookupElementDecorator<?> decorator) {
            item = decorator.getDelegate();
        }
        return item instanceof LookupElementBuilder builder && builder.isBold();
    }

    private Rectangle caretRectangle() {
        try {
            return pane.modelToView2D(getOffset()).getBounds();
        } catch (BadLocationException e) {
            return new Rectangle(0, 0, 0, 0);
        }
    }

    private void showDocumentation() {
        String doc = codeInsight.documentation(this);
        JPopupMenu popup = new JPopupMenu();
        popup.add(new JLabel(doc == null ? "No documentation found." : doc));
        Rectangle caret = caretRectangle();
        popup.show(pane, caret.x, caret.y + caret.height);
    }

    private void rename() {
        PsiElement element = codeInsight.findRenameTarget(this);
        if (element == null) {
            status.accept("Cannot rename this element");
            return;
        }
        String newName = JOptionPane.showInputDialog(pane, "Rename '" + element.getText() + "' to:", element.getText());
        if (newName != null && !newName.isBlank()) {
            codeInsight.rename(this, element, newName.trim());
        }
    }
}
