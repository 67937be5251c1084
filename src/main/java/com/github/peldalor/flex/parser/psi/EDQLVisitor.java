/*
 * Visitor for the EDQL PSI tree whose default methods form a chain of fallbacks. Each expression
 * kind forwards to visitExpr, the other node kinds forward to visitPsiElement, and visitPsiElement
 * hands off to the platform's visitElement. A subclass overrides only the methods it needs, and
 * the PSI implementation classes call the matching method from accept when given an EDQLVisitor.
 */
package com.github.peldalor.flex.parser.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class EDQLVisitor extends PsiElementVisitor {

    /**
     * The action, auth, echo, for, function-invoke and header expressions all fall through to
     * visitExpr, so overriding visitExpr alone covers every expression kind.
     */
    public void visitActionExpr(@NotNull EDQLActionExpr o) {
        visitExpr(o);
    }

    public void visitArray(@NotNull EDQLArray o) {
        visitPsiElement(o);
    }

    public void visitAuthExpr(@NotNull EDQLAuthExpr o) {
        visitExpr(o);
    }

    public void visitBind(@NotNull EDQLBind o) {
        visitPsiElement(o);
    }

    public void visitEchoExpr(@NotNull EDQLEchoExpr o) {
        visitExpr(o);
    }

    /**
     * Reached by plain EXPR nodes and by any expression kind whose own method is not overridden.
     */
    public void visitExpr(@NotNull EDQLExpr o) {
        visitPsiElement(o);
    }

    public void visitForExpr(@NotNull EDQLForExpr o) {
        visitExpr(o);
    }

    public void visitFunctionDef(@NotNull EDQLFunctionDef o) {
        visitPsiElement(o);
    }

    public void visitFunctionInvokeExpr(@NotNull EDQLFunctionInvokeExpr o) {
        visitExpr(o);
    }

    public void visitHeaderExpr(@NotNull EDQLHeaderExpr o) {
        visitExpr(o);
    }

    public void visitIdentifier0(@NotNull EDQLIdentifier0 o) {
        visitPsiElement(o);
    }

    public void visitIfelse(@NotNull EDQLIfelse o) {
        visitPsiElement(o);
    }

    public void visitIfspec(@NotNull EDQLIfspec o) {
        visitPsiElement(o);
    }

    public void visitImportop(@NotNull EDQLImportop o) {
        visitPsiElement(o);
    }

    public void visitLoadop(@NotNull EDQLLoadop o) {
        visitPsiElement(o);
    }

    public void visitMember(@NotNull EDQLMember o) {
        visitPsiElement(o);
    }

    public void visitMembers(@NotNull EDQLMembers o) {
        visitPsiElement(o);
    }

    public void visitObj(@NotNull EDQLObj o) {
        visitPsiElement(o);
    }

    public void visitObjinside(@NotNull EDQLObjinside o) {
        visitPsiElement(o);
    }

    public void visitObjvar(@NotNull EDQLObjvar o) {
        visitPsiElement(o);
    }

    public void visitOutervar(@NotNull EDQLOutervar o) {
        visitPsiElement(o);
    }

    public void visitParam(@NotNull EDQLParam o) {
        visitPsiElement(o);
    }

    public void visitParams(@NotNull EDQLParams o) {
        visitPsiElement(o);
    }

    /**
     * Single funnel into the platform's visitElement, so overriding it catches every EDQL node
     * that no narrower method handled.
     */
    public void visitPsiElement(@NotNull PsiElement o) {
        visitElement(o);
    }
}
