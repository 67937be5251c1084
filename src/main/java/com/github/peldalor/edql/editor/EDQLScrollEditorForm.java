/*
 * Builds the visual editor's Swing tree: a top box that stacks the header and auth field panels
 * above a grid of action forms. refreshPanel reads the file's PSI, fills the fields from header
 * lines and from auth lines (one extractor per auth key), and rebuilds the forms map.
 * filterActionsPanel and layOutByColumns then decide which forms show and in how many columns.
 * Each form gets updatePsi as a callback, which writes the fields back into the file as header and
 * auth lines inside one write command. The forms map and the two field maps are the state these
 * steps share.
 */
package com.github.peldalor.edql.editor;

import com.github.peldalor.edql.runner.visual.utils.AuthUtil;
import com.github.peldalor.flex.parser.psi.EDQLAuthExpr;
import com.github.peldalor.flex.parser.psi.EDQLHeaderExpr;
import com.github.peldalor.flex.parser.psi.impl.EDQLActionExprImpl;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.DataContextWrapper;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang.StringUtils;

/**
 * The visual editor's content: a header panel (HOST, Timeout), an auth panel and one EDQLActionForm
 * per action of the file, laid out in columns and filtered by text.
 */
public class EDQLScrollEditorForm {
    /**
     * Under this key the form puts itself into the data context that every action form receives,
     * so code holding that context can reach back to it.
     */
    public static final Key<EDQLScrollEditorForm> EDQL_SCROLL_EDITOR_KEY = Key.create("EDQL_SCROLL_EDITOR_KEY");
    private static final String HOST = "HOST";
    private static final String TIMEOUT = "Timeout";
    /**
     * Insertion order matters here. The auth panel lays out its fields in this order, and
     * values(authFields) hands them to AuthUtil.render in the same order.
     */
    private static final Map<String, Function<Collection<EDQLAuthExpr>, String>> AUTH_EXTRACTORS = new LinkedHashMap<>();

    static {
        AUTH_EXTRACTORS.put(AuthUtil.AUTHORIZATION, AuthUtil::extractAuthorization);
        AUTH_EXTRACTORS.put(AuthUtil.USERNAME, AuthUtil::extractUsername);
        AUTH_EXTRACTORS.put(AuthUtil.PASSWORD, AuthUtil::extractPassword);
        AUTH_EXTRACTORS.put(AuthUtil.API_KEY_ID, AuthUtil::extractApiKeyId);
        AUTH_EXTRACTORS.put(AuthUtil.API_KEY_SECRET, AuthUtil::extractApiKeySecret);
        AUTH_EXTRACTORS.put(AuthUtil.AWS_REGION, AuthUtil::extractAwsRegion);
        AUTH_EXTRACTORS.put(AuthUtil.API_SESSION_TOKEN, AuthUtil::extractApiKeySessionToken);
    }

    private final Project project;
    private final VirtualFile file;
    private final Document document;
    private final JPanel rootPanel = new JPanel(new BorderLayout());
    /**
     * Zero rows lets the grid grow as forms are added; layOutByColumns later replaces this layout
     * with one of the chosen column count.
     */
    private final JPanel actionsPanel = new JPanel(new GridLayout(0, 1));
    /**
     * The field maps are declared before the two panels because field initialisers run in text
     * order, and fieldsPanel fills these maps while building the panels.
     */
    private final Map<String, JTextField> headerFields = new LinkedHashMap<>();
    private final Map<String, JTextField> authFields = new LinkedHashMap<>();
    private final JPanel headerPanel = fieldsPanel("Header", headerFields, List.of(HOST, TIMEOUT));
    private final JPanel authPanel = fieldsPanel("Auth", authFields, new ArrayList<>(AUTH_EXTRACTORS.keySet()));
    /** The forms with their action's text (null for a form not yet in the file). */
    private final Map<EDQLActionForm, String> forms = new LinkedHashMap<>();
    private final DataContextWrapper dataContextWrapper;

    public EDQLScrollEditorForm(Project project, VirtualFile file, Document document) {
        this.project = project;
        this.file = file;
        this.document = document;
        JPanel top = new JPanel();
        top.setLayout(new BoxLayout(top, BoxLayout.Y_AXIS));
        top.add(headerPanel);
        top.add(authPanel);
        rootPanel.add(top, BorderLayout.NORTH);
        rootPanel.add(actionsPanel, BorderLayout.CENTER);
        // The data context is taken only after the panel tree is built, then wrapped so this form
        // can be stored in it; every action form shares this one wrapper.
        this.dataContextWrapper = new DataContextWrapper(DataManager.getInstance().getDataContext(rootPanel));
        this.dataContextWrapper.putUserData(EDQL_SCROLL_EDITOR_KEY, this);
        // The first load uses one column and no filter, so every action of the file shows.
        refreshPanel(1, "");
    }

    private static JPanel fieldsPanel(String title, Map<String, JTextField> fields, List<String> keys) {
        // Each key takes two cells, label then field, and a row holds at most four keys. The
        // header panel's 2 keys give 4 columns in one row. The auth panel's 7 keys give 8 columns,
        // so its last three pairs wrap to a second row.
        JPanel panel = new JPanel(new GridLayout(0, Math.min(keys.size(), 4) * 2, 4, 2));
        panel.setBorder(BorderFactory.createTitledBorder(title));
        for (String key : keys) {
            JTextField field = new JTextField(8);
            fields.put(key, field);
            panel.add(new JLabel(key));
            panel.add(field);
        }
        return panel;
    }

    public JComponent getRootPanel() {
        return rootPanel;
    }

    public JComponent getHeaderPanel() {
        return headerPanel;
    }

    public JComponent getAuthPanel() {
        return authPanel;
    }

    /**
     * The connection the panels show: HOST, Timeout and the auth keys, blank when unset.
     */
    public Map<String, String> getConnection() {
        // Header keys come first, then auth keys. Guava's builder throws on a duplicate key, so no
        // auth key may equal HOST or Timeout.
        return ImmutableMap.<String, String>builder().putAll(values(headerFields)).putAll(values(authFields)).build();
    }

    private static ImmutableMap<String, String> values(Map<String, JTextField> fields) {
        // transformValues is a lazy view, so copyOf captures the trimmed texts at this moment;
        // later typing does not change the returned map.
        return ImmutableMap.copyOf(Maps.transformValues(fields, field -> field.getText().trim()));
    }

    /**
     * Re-reads the file: header and auth values into the panels, one form per action.
     */
    public void refreshPanel(int columns, String filterText) {
        // When the file has no PSI nothing is reloaded, and the panels keep their last values.
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        if (Objects.isNull(psiFile)) return;
        List<EDQLHeaderExpr> headers = PsiTreeUtil.getChildrenOfTypeAsList(psiFile, EDQLHeaderExpr.class);
        // For each header field, the first header line whose first token equals the key wins. All
        // quote characters at either end are stripped, so Timeout "30" gives 30, and a key with no
        // line gives a blank field.
        headerFields.forEach((key, field) -> field.setText(headers.stream()
                .filter(h -> key.equals(h.getFirstChild().getText()))
                .findFirst()
                .map(h -> StringUtils.strip(h.getDoubleQuotedString().getText(), "\""))
                .orElse("")));
        List<EDQLAuthExpr> auths = PsiTreeUtil.getChildrenOfTypeAsList(psiFile, EDQLAuthExpr.class);
        // Each extractor reads its own value out of the whole list of auth lines; a null result is
        // shown as blank.
        authFields.forEach((key, field) -> field.setText(StringUtils.defaultString(AUTH_EXTRACTORS.get(key).apply(auths))));
        // The forms are rebuilt from scratch, so a form added by addNewAction that is not yet
        // written to the file is dropped here.
        forms.clear();
        for (EDQLActionExprImpl actionExpr : PsiTreeUtil.getChildrenOfTypeAsList(psiFile, EDQLActionExprImpl.class)) {
            // The action's text is kept as the map value; it is what the filter matches against.
            forms.put(new EDQLActionForm(project, document, file, actionExpr, dataContextWrapper, this::updatePsi), actionExpr.getText());
        }
        filterActionsPanel(filterText, columns);
    }

    /**
     * Shows the forms whose action text contains the filter text (all when it is blank).
     */
    public void filterActionsPanel(String filterText, Integer columns) {
        actionsPanel.removeAll();
        forms.forEach((form, text) -> {
            // A form with null text is new and not yet in the file, so it stays visible under any
            // filter. Matching ignores case: the filter "SEARCH" keeps an action whose text is
            // "GET idx/_search".
            if (StringUtils.isBlank(filterText) || Objects.isNull(text) || StringUtils.containsIgnoreCase(text, filterText)) {
                actionsPanel.add(form.$$$getRootComponent$$$());
            }
        });
        layOutByColumns(columns);
    }

    public void layOutByColumns(Integer columns) {
        // The layout is replaced rather than changed. revalidate and repaint make Swing lay out
        // and redraw the panel after its children or layout change.
        actionsPanel.setLayout(new GridLayout(0, columns));
        rootPanel.revalidate();
        rootPanel.repaint();
    }

    /**
     * Appends an empty form; it reaches the file on its Run or Download.
     */
    public void addNewAction(Integer columns) {
        // A null action marks a form that is not in the file yet.
        EDQLActionForm form = new EDQLActionForm(project, document, file, null, dataContextWrapper, this::updatePsi);
        forms.put(form, null);
        actionsPanel.add(form.$$$getRootComponent$$$());
        layOutByColumns(columns);
    }

    /**
     * Writes the header and auth panels into the file: their lines replace the file's header and
     * auth lines (at the place of the first one, else at the top); blank values are left out.
     */
    public void updatePsi() {
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        if (Objects.isNull(psiFile)) return;
        // Only direct children of the file are collected, so header or auth expressions nested
        // deeper are neither compared nor removed.
        List<PsiElement> old = PsiTreeUtil.getChildrenOfTypeAsList(psiFile, PsiElement.class).stream()
                .filter(e -> e instanceof EDQLHeaderExpr || e instanceof EDQLAuthExpr)
                .collect(Collectors.toList());
        // The header section comes first, then the auth section, joined by a line break; a section
        // that renders blank is left out.
        String text = Stream.of(values(headerFields), values(authFields))
                .map(AuthUtil::render)
                .filter(StringUtils::isNotBlank)
                .collect(Collectors.joining("\n"));
        // When the rendered lines already equal the file's current lines joined the same way,
        // nothing is written and no write command runs.
        if (text.equals(old.stream().map(PsiElement::getText).collect(Collectors.joining("\n")))) return;
        WriteCommandAction.runWriteCommandAction(project, () -> {
            if (StringUtils.isNotBlank(text)) {
                // The new lines are parsed as a throwaway EDQL file to obtain PSI nodes to copy.
                // When there are no old lines to replace, a trailing line break keeps them from
                // running into the file's first statement.
                PsiFile lines = PsiFileFactory.getInstance(project).createFileFromText("header.edql", psiFile.getFileType(),
                        old.isEmpty() ? text + "\n" : text);
                // The new lines go before the first old line, or else before the file's first
                // child. An empty file has no first child, so the lines are appended.
                PsiElement anchor = old.isEmpty() ? psiFile.getFirstChild() : old.get(0);
                if (Objects.isNull(anchor)) {
                    psiFile.addRange(lines.getFirstChild(), lines.getLastChild());
                } else {
                    psiFile.addRangeBefore(lines.getFirstChild(), lines.getLastChild(), anchor);
                }
            }
            // Old lines are deleted only after the insert, so the anchor still exists when
            // addRangeBefore runs.
            for (PsiElement element : old) {
                // The line break after the last one stays, with the blank lines that follow it.
                if (element != old.get(old.size() - 1) && element.getNextSibling() instanceof PsiWhiteSpace) {
                    element.getNextSibling().delete();
                }
                element.delete();
            }
        });
    }
}
