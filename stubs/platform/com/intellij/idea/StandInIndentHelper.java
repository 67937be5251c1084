// Stand-in for the IntelliJ Platform's IndentHelper (application service): every indent is 0.
package com.intellij.idea;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.codeStyle.IndentHelper;

class StandInIndentHelper extends IndentHelper {
    @Override
    public int getIndent(PsiFile file, ASTNode element) {
        return 0;
    }

    @Override
    public int getIndent(PsiFile file, ASTNode element, boolean includeNonSpace) {
        return 0;
    }
}
