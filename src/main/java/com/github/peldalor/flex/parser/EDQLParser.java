/*
 * Builds the PSI tree of an EDQL file by recursive descent over PsiBuilder tokens. parse marks the
 * whole file and hands it to statements. statements loops over statement, which handles var,
 * function, auth, header and import itself and passes anything else to expr. expr relies on value,
 * obj and member for literals, objects, arrays and conditionals. Each construct is a marker closed
 * with an EDQLTypes element type. expect reports a missing token without consuming input, and the
 * loops that could stall check the offset and consume one token as an error.
 */
package com.github.peldalor.flex.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.NotNull;

import static com.github.peldalor.flex.parser.psi.EDQLTypes.*;

/**
 * Recursive-descent parser of EDQL. A line that does not parse becomes one
 * error element and parsing goes on at the next line.
 */
public class EDQLParser implements PsiParser {

    /**
     * Tokens that value accepts alone; they are consumed without their own marker, so the
     * enclosing EXPR holds the bare token.
     */
    private static final TokenSet LITERALS = TokenSet.create(DOUBLE_QUOTED_STRING, TRIPLE_QUOTED_STRING, NUMBER, TRUE, FALSE, NULL);

    @NotNull
    @Override
    public ASTNode parse(@NotNull IElementType root, @NotNull PsiBuilder b) {
        PsiBuilder.Marker file = b.mark();
        statements(b, null);
        file.done(root);
        return b.getTreeBuilt();
    }

    /**
     * Stops at eof or at the end token, which is left for the caller's expect to consume; at top
     * level end is null, so only eof stops. For a function body, statements(b, R_CURLY) stops at
     * '}' and the function branch then expects it.
     */
    private static void statements(PsiBuilder b, IElementType end) {
        while (!b.eof() && b.getTokenType() != end) {
            int start = b.getCurrentOffset();
            // A failed statement, or one that consumed nothing, would loop forever, so at least
            // one token is swallowed, then the rest of the line up to the end token, all as one
            // error. A line "= 5" fails in expr, and "=" and "5" become a single "Statement
            // expected" error; parsing resumes on the next line.
            if (!statement(b) || b.getCurrentOffset() == start) {
                PsiBuilder.Marker error = b.mark();
                do {
                    b.advanceLexer();
                } while (!b.eof() && !atLineStart(b) && b.getTokenType() != end);
                error.error("Statement expected");
            }
        }
    }

    private static boolean statement(PsiBuilder b) {
        IElementType type = b.getTokenType();
        // One var can bind several names: "var a = 1, b = 2" gives one OUTERVAR with two BIND
        // children. The first advance skips "var", and later ones skip a comma.
        if (type == VAR) {
            PsiBuilder.Marker m = b.mark();
            do {
                b.advanceLexer();
                bind(b);
            } while (b.getTokenType() == COMMA);
            m.done(OUTERVAR);
        } else if (type == FUNCTION) {
            PsiBuilder.Marker m = b.mark();
            b.advanceLexer();
            identifier0(b);
            if (expect(b, L_PAREN, "'(' expected")) {
                // Parameters are parsed only when the list opens with an identifier, so "()"
                // yields no PARAMS element.
                if (b.getTokenType() == IDENTIFIER) {
                    params(b);
                }
                expect(b, R_PAREN, "')' expected");
            }
            if (expect(b, L_CURLY, "'{' expected")) {
                statements(b, R_CURLY);
                expect(b, R_CURLY, "'}' expected");
            }
            m.done(FUNCTION_DEF);
        } else if (type == AUTH_KEY || type == HEADER_KEY || type == IMPORT) {
            PsiBuilder.Marker m = b.mark();
            b.advanceLexer();
            expect(b, DOUBLE_QUOTED_STRING, "String expected");
            // Without the string, an error is reported but the element is still closed with the
            // type of its keyword.
            m.done(type == AUTH_KEY ? AUTH_EXPR : type == HEADER_KEY ? HEADER_EXPR : IMPORTOP);
        } else {
            return expr(b);
        }
        return true;
    }

    private static boolean expr(PsiBuilder b) {
        IElementType type = b.getTokenType();
        PsiBuilder.Marker m = b.mark();
        // An action is the method token, one identifier and zero or more object bodies, each
        // becoming an OBJ child of ACTION_EXPR.
        if (type == METHOD) {
            b.advanceLexer();
            identifier0(b);
            while (b.getTokenType() == L_CURLY) {
                obj(b);
            }
            m.done(ACTION_EXPR);
        } else if (type == FOR) {
            b.advanceLexer();
            identifier0(b);
            if (expect(b, IN, "'in' expected")) {
                exprOrError(b);
            }
            // The optional "if" filter gets its own IFSPEC element between the iterable and "do".
            if (b.getTokenType() == IF) {
                PsiBuilder.Marker spec = b.mark();
                b.advanceLexer();
                exprOrError(b);
                spec.done(IFSPEC);
            }
            if (expect(b, DO, "'do' expected")) {
                // A nested for consumes its own "done" inside this call, so the outer loop only
                // stops at its own one.
                statements(b, DONE);
                expect(b, DONE, "'done' expected");
            }
            m.done(FOR_EXPR);
        } else if (type == ECHO) {
            b.advanceLexer();
            exprOrError(b);
            m.done(ECHO_EXPR);
        } else if (type == IDENTIFIER && b.lookAhead(1) == L_PAREN) {
            identifier0(b);
            b.advanceLexer();
            if (b.getTokenType() != R_PAREN) {
                do {
                    if (b.getTokenType() == COMMA) {
                        b.advanceLexer();
                    }
                    exprOrError(b);
                } while (b.getTokenType() == COMMA);
            }
            expect(b, R_PAREN, "')' expected");
            m.done(FUNCTION_INVOKE_EXPR);
        } else if (value(b)) {
            m.done(EXPR);
        } else {
            // Dropping the marker leaves no element and consumes nothing, so the caller decides
            // how to report the failure.
            m.drop();
            return false;
        }
        return true;
    }

    /**
     * Used where an expression is required; the error sits at the current token and nothing is
     * consumed.
     */
    private static void exprOrError(PsiBuilder b) {
        if (!expr(b)) {
            b.error("Expression expected");
        }
    }

    private static boolean value(PsiBuilder b) {
        IElementType type = b.getTokenType();
        if (LITERALS.contains(type)) {
            b.advanceLexer();
        } else if (type == DOLLAR || type == IDENTIFIER) {
            identifier0(b);
        } else if (type == L_CURLY) {
            obj(b);
        } else if (type == L_BRACKET) {
            PsiBuilder.Marker m = b.mark();
            b.advanceLexer();
            // A comma is required unless "]" follows, which lets a trailing comma through: in "[1,
            // 2,]" the second comma is consumed and the loop ends at "]" with no error.
            while (!b.eof() && b.getTokenType() != R_BRACKET) {
                int start = b.getCurrentOffset();
                if (!expr(b)) {
                    recover(b, "Value expected");
                }
                if (b.getTokenType() != R_BRACKET) {
                    expect(b, COMMA, "',' or ']' expected");
                }
                // If neither the element nor the separator moved, for example at a stray "}", that
                // token is consumed as an error so the loop goes on.
                skipIfStuck(b, start);
            }
            expect(b, R_BRACKET, "']' expected");
            m.done(ARRAY);
        } else if (type == IF) {
            PsiBuilder.Marker m = b.mark();
            b.advanceLexer();
            exprOrError(b);
            // "else" is looked for only after a "then" has matched; without "then", IFELSE closes
            // right after the condition.
            if (expect(b, THEN, "'then' expected")) {
                exprOrError(b);
                if (b.getTokenType() == ELSE) {
                    b.advanceLexer();
                    exprOrError(b);
                }
            }
            m.done(IFELSE);
        } else if (type == READ_JSON) {
            PsiBuilder.Marker m = b.mark();
            b.advanceLexer();
            // The string after the keyword is optional; without it, LOADOP holds only the keyword.
            if (b.getTokenType() == DOUBLE_QUOTED_STRING) {
                b.advanceLexer();
            }
            m.done(LOADOP);
        } else {
            return false;
        }
        return true;
    }

    private static void obj(PsiBuilder b) {
        PsiBuilder.Marker m = b.mark();
        b.advanceLexer();
        // "{}" gets no OBJINSIDE child. Otherwise, leading var bindings each become an OBJVAR,
        // with an optional comma after each, and the members that follow go into one MEMBERS
        // element.
        if (b.getTokenType() != R_CURLY) {
            PsiBuilder.Marker inside = b.mark();
            while (b.getTokenType() == VAR) {
                PsiBuilder.Marker objvar = b.mark();
                b.advanceLexer();
                bind(b);
                objvar.done(OBJVAR);
                if (b.getTokenType() == COMMA) {
                    b.advanceLexer();
                }
            }
            if (b.getTokenType() != R_CURLY && !b.eof()) {
                PsiBuilder.Marker members = b.mark();
                while (!b.eof() && b.getTokenType() != R_CURLY) {
                    int start = b.getCurrentOffset();
                    member(b);
                    if (b.getTokenType() != R_CURLY) {
                        expect(b, COMMA, "',' or '}' expected");
                    }
                    skipIfStuck(b, start);
                }
                members.done(MEMBERS);
            }
            inside.done(OBJINSIDE);
        }
        expect(b, R_CURLY, "'}' expected");
        m.done(OBJ);
    }

    private static void member(PsiBuilder b) {
        PsiBuilder.Marker m = b.mark();
        // The key is a quoted string or an identifier, followed by ":" and a value. In "{a 1, b:
        // 2}", the missing colon makes recover cover "1" up to the comma, this MEMBER still
        // closes, and "b: 2" parses normally.
        if (b.getTokenType() == DOUBLE_QUOTED_STRING || b.getTokenType() == IDENTIFIER) {
            b.advanceLexer();
            if (b.getTokenType() != COLON) {
                recover(b, "':' expected");
            } else {
                b.advanceLexer();
                if (!expr(b)) {
                    recover(b, "Value expected");
                }
            }
        } else {
            recover(b, "Key expected");
        }
        m.done(MEMBER);
    }

    /**
     * Skips to the next ',' or closing bracket of the enclosing object or array.
     */
    private static void recover(PsiBuilder b, String message) {
        PsiBuilder.Marker error = b.mark();
        // depth counts brackets opened after recovery began, so separators inside nested objects
        // or arrays are skipped: in "x {a, b}, y" recovery stops at the comma after "}". A closer
        // at depth zero ends the loop, so depth never drops below zero.
        int depth = 0;
        while (!b.eof()) {
            IElementType type = b.getTokenType();
            if (depth == 0 && (type == COMMA || type == R_CURLY || type == R_BRACKET)) {
                break;
            }
            if (type == L_CURLY || type == L_BRACKET) {
                depth++;
            } else if (type == R_CURLY || type == R_BRACKET) {
                depth--;
            }
            b.advanceLexer();
        }
        error.error(message);
    }

    private static void skipIfStuck(PsiBuilder b, int start) {
        // start is the offset taken before one element was parsed; a token is consumed only when
        // nothing moved, and never at eof.
        if (b.getCurrentOffset() == start && !b.eof()) {
            PsiBuilder.Marker error = b.mark();
            b.advanceLexer();
            error.error("Unexpected token");
        }
    }

    private static void bind(PsiBuilder b) {
        PsiBuilder.Marker m = b.mark();
        identifier0(b);
        // Without "=", the value is not parsed and BIND holds only the name.
        if (expect(b, EQ, "'=' expected")) {
            exprOrError(b);
        }
        m.done(BIND);
    }

    private static void params(PsiBuilder b) {
        PsiBuilder.Marker m = b.mark();
        do {
            if (b.getTokenType() == COMMA) {
                b.advanceLexer();
            }
            PsiBuilder.Marker param = b.mark();
            identifier0(b);
            // A parameter may carry a default value after "=".
            if (b.getTokenType() == EQ) {
                b.advanceLexer();
                exprOrError(b);
            }
            param.done(PARAM);
        } while (b.getTokenType() == COMMA);
        m.done(PARAMS);
    }

    private static void identifier0(PsiBuilder b) {
        // Accepts "name" or "$name". Any other token, including a "$" without a following
        // identifier, is reported and left unconsumed.
        if (b.getTokenType() != IDENTIFIER && !(b.getTokenType() == DOLLAR && b.lookAhead(1) == IDENTIFIER)) {
            b.error("Identifier expected");
            return;
        }
        PsiBuilder.Marker m = b.mark();
        if (b.getTokenType() == DOLLAR) {
            b.advanceLexer();
        }
        b.advanceLexer();
        m.done(IDENTIFIER_0);
    }

    /**
     * Consumes only on a match; on a mismatch, nothing is consumed and callers skip the steps that
     * depend on the token.
     */
    private static boolean expect(PsiBuilder b, IElementType type, String message) {
        if (b.getTokenType() == type) {
            b.advanceLexer();
            return true;
        }
        b.error(message);
        return false;
    }

    /**
     * True when a line break (or the start of the file) lies between the previous token and the
     * current one.
     */
    private static boolean atLineStart(PsiBuilder b) {
        // Walks raw tokens backward, including whitespace and comments that PsiBuilder otherwise
        // hides; token i+1 starts where token i ends. Before "b" in "a\n  b", raw -1 is whitespace
        // holding a newline, so the result is true. In "a b", raw -1 is " " and raw -2 is "a", so
        // it is false.
        for (int i = -1; ; i--) {
            IElementType type = b.rawLookup(i);
            // No earlier raw token means the current token opens the file.
            if (type == null) {
                return true;
            }
            if (type != TokenType.WHITE_SPACE && type != LINE_COMMENT) {
                return false;
            }
            int start = b.rawTokenTypeStart(i);
            int end = b.rawTokenTypeStart(i + 1);
            if (b.getOriginalText().subSequence(start, end).toString().indexOf('\n') >= 0) {
                return true;
            }
        }
    }
}
