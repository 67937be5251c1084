/*
 * Supplies the EDQL editor highlighter, its lexer and the text attribute keys used to colour EDQL
 * tokens. getSyntaxHighlighter builds a new EDQLHighlighter from this factory and the file, and
 * getLexer and isCanEscapeEol are protected hooks that subclasses can override. A static block
 * fills every constant once, when the class loads; most keys reuse the platform's default language
 * colours.
 */
package com.github.peldalor.edql.highlighter;

import com.github.peldalor.flex.parser.EDQLLexerAdapter;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * EDQL syntax highlighter factory.
 */
public class EDQLSyntaxHighlighterFactory extends SyntaxHighlighterFactory {

    /**
     * Built in the static block as "/" followed by each char from 1 through 172 except 'x', 'u',
     * digits, '\n' and '\r'; '/' itself is in that range, so it appears twice.
     */
    public static final String PERMISSIVE_ESCAPES;
    public static final TextAttributesKey BRACKETS;
    public static final TextAttributesKey BRACES;
    public static final TextAttributesKey COMMA;
    public static final TextAttributesKey COLON;
    public static final TextAttributesKey NUMBER;
    public static final TextAttributesKey DOLLAR;
    public static final TextAttributesKey STRING;
    public static final TextAttributesKey TRIPLE_STRING;
    public static final TextAttributesKey KEYWORD;
    public static final TextAttributesKey LINE_COMMENT;
    public static final TextAttributesKey IDENTIFIER;
    public static final TextAttributesKey INSTANCE_FIELD;
    public static final TextAttributesKey JSON_VALID_ESCAPE;
    public static final TextAttributesKey JSON_INVALID_ESCAPE;

    /**
     * The project argument is not used; each call returns a new highlighter.
     */
    @NotNull
    @Override
    public SyntaxHighlighter getSyntaxHighlighter(@Nullable Project project, @Nullable VirtualFile virtualFile) {
        return new EDQLHighlighter(this, virtualFile);
    }

    /**
     * Returns a fresh lexer on every call, so no lexer state is shared between callers.
     */
    @NotNull
    protected Lexer getLexer() {
        return new EDQLLexerAdapter();
    }

    protected boolean isCanEscapeEol() {
        return false;
    }

    static {
        StringBuilder permissive = new StringBuilder("/");

        // The exclusive bound of 173 stops at char 172, and starting at 1 leaves out char 0.
        for (char c = 1; c < 173; ++c) {
            if (c != 'x' && c != 'u' && !Character.isDigit(c) && c != '\n' && c != '\r') {
                permissive.append(c);
            }
        }

        PERMISSIVE_ESCAPES = permissive.toString();
        BRACKETS = DefaultLanguageHighlighterColors.BRACKETS;
        BRACES = DefaultLanguageHighlighterColors.BRACES;
        COMMA = DefaultLanguageHighlighterColors.COMMA;
        // Colons take the default semicolon colour.
        COLON = DefaultLanguageHighlighterColors.SEMICOLON;
        NUMBER = DefaultLanguageHighlighterColors.NUMBER;
        // Dollar tokens take the local-variable colour.
        DOLLAR = DefaultLanguageHighlighterColors.LOCAL_VARIABLE;
        STRING = DefaultLanguageHighlighterColors.STRING;
        // Triple-quoted strings take the metadata colour instead of STRING's.
        TRIPLE_STRING = DefaultLanguageHighlighterColors.METADATA;
        KEYWORD = DefaultLanguageHighlighterColors.KEYWORD;
        LINE_COMMENT = DefaultLanguageHighlighterColors.LINE_COMMENT;
        IDENTIFIER = DefaultLanguageHighlighterColors.IDENTIFIER;
        INSTANCE_FIELD = DefaultLanguageHighlighterColors.INSTANCE_FIELD;
        // These two keys get their own external names, falling back to the default valid and
        // invalid escape colours, so a colour scheme can set them apart from those defaults.
        JSON_VALID_ESCAPE = TextAttributesKey
                .createTextAttributesKey("JSON.VALID_ESCAPE", DefaultLanguageHighlighterColors.VALID_STRING_ESCAPE);
        JSON_INVALID_ESCAPE = TextAttributesKey
                .createTextAttributesKey("JSON.INVALID_ESCAPE", DefaultLanguageHighlighterColors.INVALID_STRING_ESCAPE);
    }
}
