// Stand-in for the IntelliJ Platform's CodeStyleManager (project service): leaves the text as it is.
package com.intellij.idea;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.ChangedRangesInfo;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.codeStyle.Indent;
import com.intellij.util.ThrowableRunnable;

import java.util.Collection;

class StandInCodeStyleManager extends CodeStyleManager {
    private final Project project;

    StandInCodeStyleManager(Project project) {
        this.project = project;
    }

    @Override
    public Project getProject() {
        return project;
    }

    @Override
    public PsiElement reformat(PsiElement element) {
        return element;
    }

    @Override
    public PsiElement reformat(PsiElement element, boolean canChangeWhiteSpacesOnly) {
        return element;
    }

    @Override
    public PsiElement reformatRange(PsiElement element, int startOffset, int endOffset) {
        return element;
    }

    @Override
    public PsiElement reformatRange(PsiElement element, int startOffset, int endOffset, boolean canChangeWhiteSpacesOnly) {
        return element;
    }

    @Override
    public void reformatText(PsiFile file, int startOffset, int endOffset) {
    }

    @Override
    public void reformatText(PsiFile file, Collection<? extends TextRange> ranges) {
    }

    @Override
    public void reformatTextWithContext(PsiFile file, ChangedRangesInfo info) {
    }

    @Override
    public void adjustLineIndent(PsiFile file, TextRange rangeToAdjust) {
    }

    @Override
    public int adjustLineIndent(PsiFile file, int offset) {
        return offset;
    }

    @Override
    public int adjustLineIndent(Document document, int offset) {
        return offset;
    }

    @Override
    public boolean isLineToBeIndented(PsiFile file, int offset) {
        return false;
    }

    /**
     * Gives null for every offset, where the platform's manager computes the line's indent string;
     * likewise fillIndent gives an empty string and getIndent and zeroIndent give null instead of
     * Indent objects, so a caller that uses the result gets null or nothing.
     */
    @Override
    public String getLineIndent(PsiFile file, int offset) {
        return null;
    }

    @Override
    public String getLineIndent(Document document, int offset) {
        return null;
    }

    @Override
    public Indent getIndent(String text, FileType fileType) {
        return null;
    }

    @Override
    public String fillIndent(Indent indent, FileType fileType) {
        return "";
    }

    @Override
    public Indent zeroIndent() {
        return null;
    }

    @Override
    public void reformatNewlyAddedElement(ASTNode block, ASTNode addedElement) {
    }

    @Override
    public boolean isSequentialProcessingAllowed() {
        // Always false here, with no check on the manager's state as the platform makes.
        return false;
    }

    @Override
    public void performActionWithFormatterDisabled(Runnable r) {
        r.run();
    }

    @Override
    public <T extends Throwable> void performActionWithFormatterDisabled(ThrowableRunnable<T> r) throws T {
        r.run();
    }

    @Override
    public <T> T performActionWithFormatterDisabled(Computable<T> r) {
        return r.compute();
    }
}
