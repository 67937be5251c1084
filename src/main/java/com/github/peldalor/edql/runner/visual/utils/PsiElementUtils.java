package com.github.peldalor.edql.runner.visual.utils;

import com.github.peldalor.flex.parser.psi.EDQLActionExpr;
import com.github.peldalor.flex.parser.psi.EDQLEchoExpr;
import com.github.peldalor.flex.parser.psi.EDQLForExpr;
import com.github.peldalor.flex.parser.psi.EDQLFunctionDef;
import com.github.peldalor.flex.parser.psi.EDQLFunctionInvokeExpr;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Objects;

/**
 * Finds the run targets around the caret element. A target runs on its own only outside a function
 * definition and outside a for loop, whose parameters and loop variables it may use: a call or an
 * echo inside a loop runs as part of the loop, and a loop inside a loop as part of the outermost.
 */
public class PsiElementUtils {
    public static EDQLFunctionInvokeExpr findFunctionInvokeExpr(PsiElement element) {
        return PsiTreeUtil.getParentOfType(element, EDQLFunctionInvokeExpr.class, false);
    }

    public static boolean isFunctionInvoke(EDQLFunctionInvokeExpr functionInvokeExpr) {
        return Objects.nonNull(functionInvokeExpr) && isStandalone(functionInvokeExpr);
    }

    /**
     * The outermost for loop around the element.
     */
    public static EDQLForExpr findForExpr(PsiElement element) {
        EDQLForExpr found = null;
        for (PsiElement e = element; Objects.nonNull(e) && !(e instanceof PsiFile); e = e.getParent()) {
            if (e instanceof EDQLForExpr) {
                found = (EDQLForExpr) e;
            }
        }
        return found;
    }

    public static boolean isFor(EDQLForExpr forExpr) {
        return Objects.nonNull(forExpr) && Objects.isNull(findParentFunction(forExpr));
    }

    public static EDQLEchoExpr findEchoInvokeExpr(PsiElement element) {
        return PsiTreeUtil.getParentOfType(element, EDQLEchoExpr.class, false);
    }

    public static boolean isEcho(PsiElement element) {
        return element instanceof EDQLEchoExpr && isStandalone(element);
    }

    /**
     * The innermost action around the element.
     */
    public static EDQLActionExpr findMostNearbyActionExpr(PsiElement element) {
        return PsiTreeUtil.getParentOfType(element, EDQLActionExpr.class, false);
    }

    public static PsiElement findParentFunction(PsiElement element) {
        return PsiTreeUtil.getParentOfType(element, EDQLFunctionDef.class, false);
    }

    /**
     * True when the element lies in an action that can run on its own.
     */
    public static boolean isActionBlock(PsiElement element) {
        EDQLActionExpr action = findMostNearbyActionExpr(element);
        return Objects.nonNull(action) && isStandalone(action);
    }

    private static boolean isStandalone(PsiElement element) {
        return Objects.isNull(findParentFunction(element))
                && Objects.isNull(PsiTreeUtil.getParentOfType(element, EDQLForExpr.class, true));
    }
}
