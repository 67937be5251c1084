package com.github.peldalor.edql;

import com.github.peldalor.edql.highlighter.EDQLSyntaxHighlighterFactory;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.idea.CodeInsight;
import com.intellij.idea.IdeStandIn;
import com.intellij.idea.WriteCommand;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.PsiElement;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Syntax highlighting, brace matching, completion, references and rename, quick documentation and
 * the live template context through the extensions as the IDE stand-in's start registers them from
 * plugin.xml, on the language page's sample (test resource sample.edql).
 */
class LanguageFeaturesTest {
    /**
     * Holds the sample text as UTF-8, read once before any test; tests locate their targets with
     * indexOf on it.
     */
    static String sample;

    @TempDir
    static Path folder;
    static IdeStandIn ide;
    static CodeInsight codeInsight;

    @BeforeAll
    static void boot() throws IOException {
        // If the resource is missing, getResourceAsStream gives null and boot fails on
        // readAllBytes.
        try (InputStream in = LanguageFeaturesTest.class.getResourceAsStream("/sample.edql")) {
            sample = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        ide = IdeStandIn.boot(folder);
        codeInsight = new CodeInsight(ide);
    }

    @AfterAll
    static void dispose() {
        ide.dispose();
    }

    /** A file of the folder holding the text, in an editor with the caret at the offset. */
    static Editor open(String name, String text, int offset) throws IOException {
        Files.writeString(folder.resolve(name), text);
        Document document = ide.getDocument(ide.findFile(name));
        // The one-element array lets the anonymous caret model change the offset it captured.
        int[] caret = {offset};
        CaretModel caretModel = new CaretModel() {
            public int getOffset() {
                return caret[0];
            }

            public void moveToOffset(int offset) {
                caret[0] = offset;
            }
        };
        return new Editor() {
            public Document getDocument() {
                return document;
            }

            public CaretModel getCaretModel() {
                return caretModel;
            }
        };
    }

    static List<TextAttributesKey> keysAt(List<CodeInsight.Highlight> highlights, int offset) {
        // A highlight covers the half-open range start to end, so a highlight over 10..15 matches
        // offsets 10 to 14 but not 15.
        return highlights.stream().filter(h -> h.start() <= offset && offset < h.end())
                .flatMap(h -> Arrays.stream(h.keys())).toList();
    }

    @Test
    void highlighterColoursKeywordsStringsCommentsAndVariables() throws IOException {
        Editor editor = open("sample.edql", sample, 0);
        List<CodeInsight.Highlight> highlights = codeInsight.highlight(
                ide.getPsiFile(ide.findFile("sample.edql")), editor.getDocument().getCharsSequence());
        assertTrue(keysAt(highlights, sample.indexOf("var index")).contains(EDQLSyntaxHighlighterFactory.KEYWORD));
        assertTrue(keysAt(highlights, sample.indexOf("\"books\"") + 1).contains(EDQLSyntaxHighlighterFactory.STRING));
        assertTrue(keysAt(highlights, sample.indexOf("# connection")).contains(EDQLSyntaxHighlighterFactory.LINE_COMMENT));
        assertTrue(keysAt(highlights, sample.indexOf("$size")).contains(EDQLSyntaxHighlighterFactory.DOLLAR));
    }

    @Test
    void braceMatcherFindsThePairOfACurlyBrace() throws IOException {
        Editor editor = open("sample.edql", sample, 0);
        int open = sample.indexOf("{\"term\"");
        // The "}}" after the term brace holds the inner object's close and then the term object's
        // close, so adding 1 picks the brace that pairs with the one at open.
        int close = sample.indexOf("}}", open) + 1;
        assertEquals(close, codeInsight.matchBrace(ide.getPsiFile(ide.findFile("sample.edql")),
                editor.getDocument().getCharsSequence(), open));
    }

    @Test
    void completionInsertsAQueryKeyAsAJsonMember() throws IOException {
        String text = "POST /_search\n{qu}\n";
        // "POST /_search\n" is 14 characters and "qu" starts at 15, so the caret sits at 17, right
        // after "qu" and before "}".
        Editor editor = open("completion.edql", text, text.indexOf("qu") + 2);
        List<LookupElement> items = codeInsight.complete(editor);
        LookupElement query = items.stream().filter(i -> i.getLookupString().equals("query")).findFirst().orElseThrow();
        codeInsight.insert(editor, query);
        assertTrue(editor.getDocument().getText().contains("{\"query\": ,}"), editor.getDocument().getText());
    }

    @Test
    void gotoDeclarationAndRenameFollowTheBind() throws IOException {
        // Adding 2 puts the caret inside the word "size" of a use, and the one declaration
        // expected is the bind at "size = 2".
        Editor editor = open("rename.edql", sample, sample.indexOf("$size, ") + 2);
        assertEquals(List.of(sample.indexOf("size = 2")),
                codeInsight.findDeclarations(editor).stream().map(PsiElement::getTextOffset).toList());

        // Rename from a use typed after the file was opened renames the bind and every use.
        Document document = editor.getDocument();
        // The use is appended through a write command after opening, so rename must also work on
        // text typed after the file was opened.
        WriteCommand.run(ide.getProject(), "Typing", () -> document.insertString(document.getTextLength(), "GET /$index/_count\n"));
        // lastIndexOf finds the use just appended, and adding 2 puts the caret inside "index".
        editor.getCaretModel().moveToOffset(document.getText().lastIndexOf("$index") + 2);
        PsiElement index = codeInsight.findRenameTarget(editor);
        assertNotNull(index);
        codeInsight.rename(editor, index, "idx");
        String renamed = document.getText();
        assertTrue(renamed.contains("var idx = \"books\""), renamed);
        // endsWith checks that the appended use was renamed as well.
        assertTrue(renamed.contains("PUT /$idx\n") && renamed.contains("POST /$idx/_search") && renamed.endsWith("GET /$idx/_count\n"), renamed);
        assertFalse(renamed.contains("$index"), renamed);
    }

    @Test
    void quickDocumentationExplainsMust() throws IOException {
        Editor editor = open("sample.edql", sample, sample.indexOf("\"must\"") + 2);
        assertEquals("must match all query conditions", codeInsight.documentation(editor));
    }

    @Test
    void edqlTemplateContextIsActiveOnlyInEdqlFiles() throws IOException {
        Editor edql = open("sample.edql", sample, 0);
        Editor text = open("notes.txt", "plain notes\n", 0);
        assertEquals(List.of("EDQL"), codeInsight.templateContexts(ide.getPsiFile(ide.findFile("sample.edql")), edql));
        assertEquals(List.of(), codeInsight.templateContexts(ide.getPsiFile(ide.findFile("notes.txt")), text));
    }
}
