/*
 * Connects the EDQL language to the IntelliJ parsing pipeline. The platform asks it for a lexer
 * and then a parser, which builds an AST rooted at a FILE node. Each composite node is then
 * wrapped in a typed PSI element through the EDQLTypes factory, and the root is wrapped in an
 * EDQLFile. The two token sets tell the platform which tokens are comments and which are string
 * literals.
 */
package com.github.peldalor.flex.parser;

import com.github.peldalor.edql.EDQLLanguage;
import com.github.peldalor.flex.parser.psi.EDQLFile;
import com.github.peldalor.flex.parser.psi.EDQLTypes;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

public class EDQLParserDefinition implements ParserDefinition {

    public static final IFileElementType FILE = new IFileElementType(EDQLLanguage.INSTANCE);

    /**
     * Only LINE_COMMENT is treated as a comment, so the platform's PSI builder skips it the way it
     * skips whitespace.
     */
    private static final TokenSet COMMENTS = TokenSet.create(EDQLTypes.LINE_COMMENT);
    /**
     * Both quoting styles count as string literals; any new string token kind must be added here
     * to be treated the same way.
     */
    private static final TokenSet STRINGS = TokenSet.create(EDQLTypes.DOUBLE_QUOTED_STRING, EDQLTypes.TRIPLE_QUOTED_STRING);

    @NotNull
    @Override
    public Lexer createLexer(Project project) {
        return new EDQLLexerAdapter();
    }

    @NotNull
    @Override
    public PsiParser createParser(Project project) {
        return new EDQLParser();
    }

    @NotNull
    @Override
    public IFileElementType getFileNodeType() {
        return FILE;
    }

    @NotNull
    @Override
    public TokenSet getCommentTokens() {
        return COMMENTS;
    }

    @NotNull
    @Override
    public TokenSet getStringLiteralElements() {
        return STRINGS;
    }

    @NotNull
    @Override
    public PsiElement createElement(ASTNode node) {
        // Delegates to the factory, which throws AssertionError for any node type it has no branch
        // for.
        return EDQLTypes.Factory.createElement(node);
    }

    @NotNull
    @Override
    public PsiFile createFile(@NotNull FileViewProvider viewProvider) {
        return new EDQLFile(viewProvider);
    }
}
