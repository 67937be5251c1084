/*
 * Maps EDQL token types to colour keys and wraps the factory's lexer so that escapes inside
 * double-quoted strings become tokens of their own. The platform takes a lexer from
 * getHighlightingLexer and asks getTokenHighlights for each token it yields. StringEscapeLexer
 * sits between the base lexer and the platform. It cuts each DOUBLE_QUOTED_STRING token into plain
 * runs and escape runs, and gives the escape runs the escape token types that KEYS maps to the
 * valid or invalid escape colour. Every other token passes through with the base lexer's range and
 * type.
 */
package com.github.peldalor.edql.highlighter;

import com.github.peldalor.flex.parser.psi.EDQLTypes;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerBase;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.StringEscapesTokenTypes;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Colours EDQL tokens with the factory's keys; escapes inside double-quoted strings get their own
 * valid or invalid escape colour.
 */
public class EDQLHighlighter extends SyntaxHighlighterBase {

    /**
     * A token type missing from this map gets no colour, because pack of null yields an empty
     * array.
     */
    private static final Map<IElementType, TextAttributesKey> KEYS = new HashMap<>();

    static {
        KEYS.put(EDQLTypes.L_BRACKET, EDQLSyntaxHighlighterFactory.BRACKETS);
        KEYS.put(EDQLTypes.R_BRACKET, EDQLSyntaxHighlighterFactory.BRACKETS);
        KEYS.put(EDQLTypes.L_CURLY, EDQLSyntaxHighlighterFactory.BRACES);
        KEYS.put(EDQLTypes.R_CURLY, EDQLSyntaxHighlighterFactory.BRACES);
        KEYS.put(EDQLTypes.COMMA, EDQLSyntaxHighlighterFactory.COMMA);
        KEYS.put(EDQLTypes.COLON, EDQLSyntaxHighlighterFactory.COLON);
        KEYS.put(EDQLTypes.NUMBER, EDQLSyntaxHighlighterFactory.NUMBER);
        KEYS.put(EDQLTypes.DOLLAR, EDQLSyntaxHighlighterFactory.DOLLAR);
        KEYS.put(EDQLTypes.DOUBLE_QUOTED_STRING, EDQLSyntaxHighlighterFactory.STRING);
        KEYS.put(EDQLTypes.TRIPLE_QUOTED_STRING, EDQLSyntaxHighlighterFactory.TRIPLE_STRING);
        KEYS.put(EDQLTypes.LINE_COMMENT, EDQLSyntaxHighlighterFactory.LINE_COMMENT);
        KEYS.put(EDQLTypes.IDENTIFIER, EDQLSyntaxHighlighterFactory.IDENTIFIER);
        // Besides the statement keywords, true/false/null literals, HTTP methods and header and
        // auth keys all share the keyword colour.
        for (IElementType keyword : new IElementType[]{EDQLTypes.VAR, EDQLTypes.FUNCTION, EDQLTypes.FOR, EDQLTypes.IN,
                EDQLTypes.DO, EDQLTypes.DONE, EDQLTypes.IF, EDQLTypes.THEN, EDQLTypes.ELSE, EDQLTypes.ECHO,
                EDQLTypes.IMPORT, EDQLTypes.READ_JSON, EDQLTypes.TRUE, EDQLTypes.FALSE, EDQLTypes.NULL,
                EDQLTypes.METHOD, EDQLTypes.HEADER_KEY, EDQLTypes.AUTH_KEY}) {
            KEYS.put(keyword, EDQLSyntaxHighlighterFactory.KEYWORD);
        }
        KEYS.put(StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN, EDQLSyntaxHighlighterFactory.JSON_VALID_ESCAPE);
        KEYS.put(StringEscapesTokenTypes.INVALID_CHARACTER_ESCAPE_TOKEN, EDQLSyntaxHighlighterFactory.JSON_INVALID_ESCAPE);
        KEYS.put(StringEscapesTokenTypes.INVALID_UNICODE_ESCAPE_TOKEN, EDQLSyntaxHighlighterFactory.JSON_INVALID_ESCAPE);
    }

    private final EDQLSyntaxHighlighterFactory factory;

    public EDQLHighlighter(EDQLSyntaxHighlighterFactory factory, @Nullable VirtualFile file) {
        this.factory = factory;
    }

    @NotNull
    @Override
    public Lexer getHighlightingLexer() {
        // The factory's canEscapeEol decides whether a backslash before a line break counts as a
        // valid escape.
        return new StringEscapeLexer(factory.getLexer(), factory.isCanEscapeEol());
    }

    @NotNull
    @Override
    public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
        return pack(KEYS.get(tokenType));
    }

    /**
     * Splits each double-quoted string token of the base lexer into its plain parts and its escapes.
     */
    private static class StringEscapeLexer extends LexerBase {
        private final Lexer base;
        private final boolean canEscapeEol;
        /**
         * These three fields describe the current piece of the base token. The base lexer stays on
         * that token until every piece of it has been handed out.
         */
        private IElementType type;
        private int start;
        private int end;

        StringEscapeLexer(Lexer base, boolean canEscapeEol) {
            this.base = base;
            this.canEscapeEol = canEscapeEol;
        }

        @Override
        public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
            base.start(buffer, startOffset, endOffset, initialState);
            locate(base.getTokenStart());
        }

        @Override
        public void advance() {
            // While the last piece ends before the base token does, the next piece starts where
            // the last one ended. Otherwise the base lexer moves on; at the end of input, type is
            // null and the lexer also just advances.
            if (type != null && end < base.getTokenEnd()) {
                locate(end);
            } else {
                base.advance();
                locate(base.getTokenStart());
            }
        }

        /**
         * Computes the piece that starts at from. Any token other than a double-quoted string is
         * passed through whole, from from to the token's end.
         */
        private void locate(int from) {
            type = base.getTokenType();
            start = from;
            end = base.getTokenEnd();
            if (type != EDQLTypes.DOUBLE_QUOTED_STRING) {
                return;
            }
            CharSequence text = base.getBufferSequence();
            // A backslash counts as an escape only if at least one more character of the token
            // follows it.
            if (text.charAt(from) == '\\' && from + 1 < end) {
                char escaped = text.charAt(from + 1);
                if (escaped == 'u') {
                    int hex = 0;
                    while (hex < 4 && from + 2 + hex < end && Character.digit(text.charAt(from + 2 + hex), 16) >= 0) {
                        hex++;
                    }
                    end = from + 2 + hex;
                    type = hex == 4 ? StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN
                            : StringEscapesTokenTypes.INVALID_UNICODE_ESCAPE_TOKEN;
                } else {
                    end = from + 2;
                    // Every non-unicode escape covers two characters. A backslash before a line
                    // break follows canEscapeEol; any other escaped character is valid only if
                    // PERMISSIVE_ESCAPES contains it.
                    boolean eol = escaped == '\n' || escaped == '\r';
                    boolean valid = eol ? canEscapeEol : EDQLSyntaxHighlighterFactory.PERMISSIVE_ESCAPES.indexOf(escaped) >= 0;
                    type = valid ? StringEscapesTokenTypes.VALID_STRING_ESCAPE_TOKEN
                            : StringEscapesTokenTypes.INVALID_CHARACTER_ESCAPE_TOKEN;
                }
                return;
            }
            // A plain run ends at the next backslash, so "a\tb" yields "a, then \t, then b".
            // Scanning starts after from, so a run never ends on its own first character. It stops
            // before the token's last character, so a backslash there stays inside the run.
            for (int i = from + 1; i < end - 1; i++) {
                if (text.charAt(i) == '\\') {
                    end = i;
                    return;
                }
            }
        }

        @Override
        public int getState() {
            return base.getState();
        }

        @Override
        public IElementType getTokenType() {
            return type;
        }

        @Override
        public int getTokenStart() {
            return start;
        }

        @Override
        public int getTokenEnd() {
            return end;
        }

        @NotNull
        @Override
        public CharSequence getBufferSequence() {
            return base.getBufferSequence();
        }

        @Override
        public int getBufferEnd() {
            return base.getBufferEnd();
        }
    }
}
