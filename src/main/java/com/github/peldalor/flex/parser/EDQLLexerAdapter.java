/*
 * Adapts the FlexLexer _EDQLLexer to the platform's Lexer interface.
 */
package com.github.peldalor.flex.parser;

import com.intellij.lexer.FlexAdapter;

public class EDQLLexerAdapter extends FlexAdapter {

    public EDQLLexerAdapter() {
        super(new _EDQLLexer());
    }
}
