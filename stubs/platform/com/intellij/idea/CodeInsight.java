// Part of the IDE stand-in's start: what the platform does when the user triggers an editor
// feature (highlighting, brace matching, completion, go to declaration, quick documentation,
// rename, live-template contexts), done through the extensions registered from plugin.xml. The
// window's editor and the tests both call these.
package com.intellij.idea;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.template.TemplateActionContext;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.lang.documentation.AbstractDocumentationProvider;
import com.intellij.lang.refactoring.RefactoringSupportProvider;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CodeInsight {
    /** The text the platform inserts at the caret in the copy of the file that completion parses. */
    public static final String DUMMY_IDENTIFIER = "IntellijIdeaRulezzz ";

    /** One lexer token with the highlighter's keys for it. */
    public record Highlight(int start, int end, TextAttributesKey[] keys) {
    }

    private final IdeStandIn ide;

    public CodeInsight(IdeStandIn ide) {
        this.ide = ide;
    }

    private PsiFile psiFile(Editor editor) {
        PsiDocumentManager documents = PsiDocumentManager.getInstance(ide.getProject());
        documents.commitDocument(editor.getDocument());
        return documents.getPsiFile(editor.getDocument());
    }

    private SyntaxHighlighter highlighter(PsiFile file) {
        SyntaxHighlighterFactory factory = ide.getExtensions()
                .firstForLanguage("lang.syntaxHighlighterFactory", file.getLanguage(), SyntaxHighlighterFactory.class);
        return factory == null ? null : factory.getSyntaxHighlighter(ide.getProject(), file.getVirtualFile());
    }

    /** Lexes the whole text with the registered highlighter's lexer (none: no highlights). */
    public List<Highlight> highlight(PsiFile file, CharSequence text) {
        List<Highlight> highlights = new ArrayList<>();
        SyntaxHighlighter highlighter = highlighter(file);
        if (highlighter == null) {
            return highlights;
        }
        Lexer lexer = highlighter.getHighlightingLexer();
        for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
            highlights.add(new Highlight(lexer.getTokenStart(), lexer.getTokenEnd(),
                    highlighter.getTokenHighlights(lexer.getTokenType())));
        }
        return highlights;
    }

    /**
     * The offset of the brace paired with the brace at the offset (or just before it), by the
     * registered brace matcher's pairs; -1 when there is none.
     */
    public int matchBrace(PsiFile file, CharSequence text, int offset) {
        PairedBraceMatcher matcher = ide.getExtensions()
                .firstForLanguage("lang.braceMatcher", file.getLanguage(), PairedBraceMatcher.class);
        SyntaxHighlighter highlighter = highlighter(file);
        if (matcher == null || highlighter == null) {
            return -1;
        }
        List<int[]> starts = new ArrayList<>();
        List<Object> types = new ArrayList<>();
        Lexer lexer = highlighter.getHighlightingLexer();
        for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
            starts.add(new int[]{lexer.getTokenStart(), lexer.getTokenEnd()});
            types.add(lexer.getTokenType());
        }
        for (int at : new int[]{offset, offset - 1}) {
            for (int i = 0; i < starts.size(); i++) {
                if (starts.get(i)[0] != at) {
                    continue;
                }
                for (BracePair pair : matcher.getPairs()) {
                    if (types.get(i) == pair.getLeftBraceType()) {
                        return scan(starts, types, i, +1, pair.getLeftBraceType(), pair.getRightBraceType());
                    }
                    if (types.get(i) == pair.getRightBraceType()) {
                        return scan(starts, types, i, -1, pair.getRightBraceType(), pair.getLeftBraceType());
                    }
                }
            }
        }
        return -1;
    }

    private static int scan(List<int[]> starts, List<Object> types, int from, int step, Object open, Object close) {
        int depth = 0;
        for (int i = from; i >= 0 && i < types.size(); i += step) {
            if (types.get(i) == open) {
                depth++;
            } else if (types.get(i) == close && --depth == 0) {
                return starts.get(i)[0];
            }
        }
        return -1;
    }

    /** The typed prefix: the identifier-part characters just before the caret. */
    public static int prefixStart(CharSequence text, int offset) {
        int start = offset;
        while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) {
            start--;
        }
        return start;
    }

    /**
     * Basic completion at the caret: the registered contributors run on the leaf at the caret in
     * a copy of the file holding the dummy identifier there; items are filtered by the prefix.
     */
    public List<LookupElement> complete(Editor editor) {
        PsiFile file = psiFile(editor);
        int offset = editor.getCaretModel().getOffset();
        String text = editor.getDocument().getText();
        String copyText = text.substring(0, offset) + DUMMY_IDENTIFIER + text.substring(offset);
        PsiFile copy = PsiFileFactory.getInstance(ide.getProject())
                .createFileFromText(file.getName(), file.getLanguage(), copyText);
        PsiElement position = copy.findElementAt(offset);
        String prefix = text.substring(prefixStart(text, offset), offset);
        Map<String, LookupElement> items = new LinkedHashMap<>();
        CompletionResultSet result = new CompletionResultSet(prefix, item -> items.putIfAbsent(item.getLookupString(), item));
        CompletionParameters parameters = new CompletionParameters(position, offset);
        for (CompletionContributor contributor : ide.getExtensions()
                .forLanguage("completion.contributor", file.getLanguage(), CompletionContributor.class)) {
            contributor.fillCompletionVariants(parameters, result);
        }
        List<LookupElement> sorted = new ArrayList<>(items.values());
        sorted.sort(Comparator.comparing(LookupElement::getLookupString, String.CASE_INSENSITIVE_ORDER));
        return sorted;
    }

    /** Replaces the typed prefix with the chosen item, then runs the item's insert handler. */
    public void insert(Editor editor, LookupElement item) {
        WriteCommand.run(ide.getProject(), "Choose Lookup Item", () -> {
            Document document = editor.getDocument();
            int offset = editor.getCaretModel().getOffset();
            int start = prefixStart(document.getCharsSequence(), offset);
            document.replaceString(start, offset, item.getLookupString());
            editor.getCaretModel().moveToOffset(start + item.getLookupString().length());
            PsiFile file = psiFile(editor);
            item.handleInsert(new InsertionContext(file, editor, start));
            PsiDocumentManager.getInstance(ide.getProject()).commitDocument(document);
        });
    }

    /**
     * Go to declaration: what the first reference of the element at the caret (or a parent)
     * resolves to, skipping references that resolve to their own element (a declaration's name);
     * a poly-variant reference that resolves to no single element gives all its results.
     */
    public List<PsiElement> findDeclarations(Editor editor) {
        PsiFile file = psiFile(editor);
        for (PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());
             element != null && element != file; element = element.getParent()) {
            for (PsiReference reference : element.getReferences()) {
                PsiElement target = reference.resolve();
                if (target != null && target != reference.getElement()) {
                    return List.of(target);
                }
                ResolveResult[] results = target == null && reference instanceof PsiPolyVariantReference poly
                        ? poly.multiResolve(false) : ResolveResult.EMPTY_ARRAY;
                if (results.length > 1) {
                    return Arrays.stream(results).map(ResolveResult::getElement).toList();
                }
            }
        }
        return List.of();
    }

    /** Quick documentation of the element at the caret, from the registered documentation provider. */
    public String documentation(Editor editor) {
        PsiFile file = psiFile(editor);
        int offset = editor.getCaretModel().getOffset();
        AbstractDocumentationProvider provider = ide.getExtensions()
                .firstForLanguage("lang.documentationProvider", file.getLanguage(), AbstractDocumentationProvider.class);
        PsiElement context = file.findElementAt(offset);
        if (provider == null || context == null) {
            return null;
        }
        PsiElement element = provider.getCustomDocumentationElement(editor, file, context, offset);
        return provider.generateDoc(element != null ? element : context, context);
    }

    /**
     * The element that the refactoring support allows renaming in place: at the declaration that
     * the reference at the caret resolves to, else at the caret (or a parent).
     */
    public PsiElement findRenameTarget(Editor editor) {
        PsiFile file = psiFile(editor);
        RefactoringSupportProvider support = ide.getExtensions()
                .firstForLanguage("lang.refactoringSupport", file.getLanguage(), RefactoringSupportProvider.class);
        List<PsiElement> declarations = findDeclarations(editor);
        PsiElement context = declarations.size() == 1
                ? declarations.get(0).getContainingFile().findElementAt(declarations.get(0).getTextOffset())
                : file.findElementAt(editor.getCaretModel().getOffset());
        for (PsiElement element = context; support != null && element != null && !(element instanceof PsiFile);
             element = element.getParent()) {
            if (support.isMemberInplaceRenameAvailable(element, context)) {
                return element;
            }
        }
        return null;
    }

    /**
     * Renames the element: each other element of the file with a reference resolving to it (or to
     * the element owning it, e.g. its bind) gets reference.handleElementRename, then the element
     * gets setName.
     */
    public void rename(Editor editor, PsiElement element, String newName) {
        PsiFile file = element.getContainingFile();
        List<PsiReference> usages = new ArrayList<>();
        for (PsiElement candidate : PsiTreeUtil.collectElements(file, e -> e != element)) {
            for (PsiReference reference : candidate.getReferences()) {
                PsiElement target = reference.resolve();
                if (target != null && PsiTreeUtil.isAncestor(target, element, false)) {
                    usages.add(reference);
                    break;
                }
            }
        }
        WriteCommand.run(ide.getProject(), "Rename", () -> {
            for (PsiReference usage : usages) {
                usage.handleElementRename(newName);
            }
            ((PsiNamedElement) element).setName(newName);
            PsiDocumentManager.getInstance(ide.getProject()).doPostponedOperationsAndUnblockDocument(editor.getDocument());
        });
    }

    /** The ids of the registered live-template contexts that are active for the file. */
    public List<String> templateContexts(PsiFile file, Editor editor) {
        TemplateActionContext context = TemplateActionContext.expanding(file, editor);
        return ide.getExtensions().all("liveTemplateContext", TemplateContextType.class).stream()
                .filter(type -> type.isInContext(context))
                .map(TemplateContextType::getContextId)
                .toList();
    }
}
