// Stand-in for the IntelliJ Platform's BracePair: a left and a right brace token type.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public class BracePair {
    private final IElementType left;
    private final IElementType right;

    public BracePair(IElementType left, IElementType right, boolean structural) {
        this.left = left;
        this.right = right;
    }

    public IElementType getLeftBraceType() {
        return left;
    }

    public IElementType getRightBraceType() {
        return right;
    }
}
