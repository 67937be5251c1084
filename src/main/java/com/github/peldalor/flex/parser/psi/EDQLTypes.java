/*
 * Central registry of every node kind in the EDQL tree. It holds the composite element types the
 * parser builds from grammar rules and the token types the lexer emits. It also holds a factory
 * that turns each composite AST node into its typed PSI class. The parser definition passes every
 * composite node to Factory.createElement. Each constant is a single shared instance, created once
 * when the interface is initialised, so type checks can compare references rather than names.
 */
package com.github.peldalor.flex.parser.psi;

import com.github.peldalor.flex.parser.psi.impl.*;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public interface EDQLTypes {

    /**
     * Composite node types. Each needs a branch in Factory.createElement, or building PSI for such
     * a node fails with AssertionError. Debug names match the constant names, which keeps PSI
     * dumps readable.
     */
    IElementType ACTION_EXPR = new EDQLElementType("ACTION_EXPR");
    IElementType ARRAY = new EDQLElementType("ARRAY");
    IElementType AUTH_EXPR = new EDQLElementType("AUTH_EXPR");
    IElementType BIND = new EDQLElementType("BIND");
    IElementType ECHO_EXPR = new EDQLElementType("ECHO_EXPR");
    IElementType EXPR = new EDQLElementType("EXPR");
    IElementType FOR_EXPR = new EDQLElementType("FOR_EXPR");
    IElementType FUNCTION_DEF = new EDQLElementType("FUNCTION_DEF");
    IElementType FUNCTION_INVOKE_EXPR = new EDQLElementType("FUNCTION_INVOKE_EXPR");
    IElementType HEADER_EXPR = new EDQLElementType("HEADER_EXPR");
    IElementType IDENTIFIER_0 = new EDQLElementType("IDENTIFIER_0");
    IElementType IFELSE = new EDQLElementType("IFELSE");
    IElementType IFSPEC = new EDQLElementType("IFSPEC");
    IElementType IMPORTOP = new EDQLElementType("IMPORTOP");
    IElementType LOADOP = new EDQLElementType("LOADOP");
    IElementType MEMBER = new EDQLElementType("MEMBER");
    IElementType MEMBERS = new EDQLElementType("MEMBERS");
    IElementType OBJ = new EDQLElementType("OBJ");
    IElementType OBJINSIDE = new EDQLElementType("OBJINSIDE");
    IElementType OBJVAR = new EDQLElementType("OBJVAR");
    IElementType OUTERVAR = new EDQLElementType("OUTERVAR");
    IElementType PARAM = new EDQLElementType("PARAM");
    IElementType PARAMS = new EDQLElementType("PARAMS");

    /**
     * Leaf token types. The platform does not pass token nodes to ParserDefinition.createElement,
     * so the factory never sees these. DOUBLE_QUOTED_STRING, TRIPLE_QUOTED_STRING and LINE_COMMENT
     * are also used in the parser definition's token sets.
     */
    IElementType AUTH_KEY = new EDQLTokenType("AUTH_KEY");
    IElementType COLON = new EDQLTokenType("COLON");
    IElementType COMMA = new EDQLTokenType("COMMA");
    IElementType DO = new EDQLTokenType("DO");
    IElementType DOLLAR = new EDQLTokenType("DOLLAR");
    IElementType DONE = new EDQLTokenType("DONE");
    IElementType DOUBLE_QUOTED_STRING = new EDQLTokenType("DOUBLE_QUOTED_STRING");
    IElementType ECHO = new EDQLTokenType("ECHO");
    IElementType ELSE = new EDQLTokenType("ELSE");
    IElementType EQ = new EDQLTokenType("EQ");
    IElementType FALSE = new EDQLTokenType("FALSE");
    IElementType FOR = new EDQLTokenType("FOR");
    IElementType FUNCTION = new EDQLTokenType("FUNCTION");
    IElementType HEADER_KEY = new EDQLTokenType("HEADER_KEY");
    IElementType IDENTIFIER = new EDQLTokenType("IDENTIFIER");
    IElementType IF = new EDQLTokenType("IF");
    IElementType IMPORT = new EDQLTokenType("IMPORT");
    IElementType IN = new EDQLTokenType("IN");
    IElementType L_BRACKET = new EDQLTokenType("L_BRACKET");
    IElementType L_CURLY = new EDQLTokenType("L_CURLY");
    IElementType L_PAREN = new EDQLTokenType("L_PAREN");
    IElementType LINE_COMMENT = new EDQLTokenType("LINE_COMMENT");
    IElementType METHOD = new EDQLTokenType("METHOD");
    IElementType NULL = new EDQLTokenType("NULL");
    IElementType NUMBER = new EDQLTokenType("NUMBER");
    IElementType R_BRACKET = new EDQLTokenType("R_BRACKET");
    IElementType R_CURLY = new EDQLTokenType("R_CURLY");
    IElementType R_PAREN = new EDQLTokenType("R_PAREN");
    IElementType READ_JSON = new EDQLTokenType("READ_JSON");
    IElementType THEN = new EDQLTokenType("THEN");
    IElementType TRIPLE_QUOTED_STRING = new EDQLTokenType("TRIPLE_QUOTED_STRING");
    IElementType TRUE = new EDQLTokenType("TRUE");
    IElementType VAR = new EDQLTokenType("VAR");

    /**
     * Maps a composite AST node to its PSI implementation by comparing element-type references,
     * which works because each type is a single shared instance.
     */
    class Factory {
        public static PsiElement createElement(ASTNode node) {
            // Example: a node of type FOR_EXPR fails the earlier checks and gets an
            // EDQLForExprImpl. That class extends EDQLExprImpl, so the node also counts as an
            // EDQLExpr wherever expression children are collected.
            IElementType type = node.getElementType();
            if (type == ACTION_EXPR) {
                return new EDQLActionExprImpl(node);
            } else if (type == ARRAY) {
                return new EDQLArrayImpl(node);
            } else if (type == AUTH_EXPR) {
                return new EDQLAuthExprImpl(node);
            } else if (type == BIND) {
                return new EDQLBindImpl(node);
            } else if (type == ECHO_EXPR) {
                return new EDQLEchoExprImpl(node);
            } else if (type == EXPR) {
                // Plain EXPR nodes get the base class itself. The specific expression kinds get
                // subclasses of it, so a search for EDQLExpr children finds both.
                return new EDQLExprImpl(node);
            } else if (type == FOR_EXPR) {
                return new EDQLForExprImpl(node);
            } else if (type == FUNCTION_DEF) {
                return new EDQLFunctionDefImpl(node);
            } else if (type == FUNCTION_INVOKE_EXPR) {
                return new EDQLFunctionInvokeExprImpl(node);
            } else if (type == HEADER_EXPR) {
                return new EDQLHeaderExprImpl(node);
            } else if (type == IDENTIFIER_0) {
                return new EDQLIdentifier0Impl(node);
            } else if (type == IFELSE) {
                return new EDQLIfelseImpl(node);
            } else if (type == IFSPEC) {
                return new EDQLIfspecImpl(node);
            } else if (type == IMPORTOP) {
                return new EDQLImportopImpl(node);
            } else if (type == LOADOP) {
                return new EDQLLoadopImpl(node);
            } else if (type == MEMBER) {
                return new EDQLMemberImpl(node);
            } else if (type == MEMBERS) {
                return new EDQLMembersImpl(node);
            } else if (type == OBJ) {
                return new EDQLObjImpl(node);
            } else if (type == OBJINSIDE) {
                return new EDQLObjinsideImpl(node);
            } else if (type == OBJVAR) {
                return new EDQLObjvarImpl(node);
            } else if (type == OUTERVAR) {
                return new EDQLOutervarImpl(node);
            } else if (type == PARAM) {
                return new EDQLParamImpl(node);
            } else if (type == PARAMS) {
                return new EDQLParamsImpl(node);
            }
            // Reached only for a type with no branch above, such as a token type or a composite
            // type that was never added to this chain.
            throw new AssertionError("Unknown element type: " + type);
        }
    }
}
