/*
 * Tells the platform which token pairs count as matching braces, so the editor can pair brackets,
 * parentheses and curly braces by the lexer's token types.
 */
package com.github.peldalor.edql.brace;

import com.github.peldalor.flex.parser.psi.EDQLTypes;
import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EDQLBraceMatcher implements PairedBraceMatcher {

  private static final BracePair[] PAIRS = {
      new BracePair(EDQLTypes.L_BRACKET, EDQLTypes.R_BRACKET, false),
      new BracePair(EDQLTypes.L_PAREN, EDQLTypes.R_PAREN, false),
      new BracePair(EDQLTypes.L_CURLY, EDQLTypes.R_CURLY, true)
  };

  @NotNull
  @Override
  public BracePair[] getPairs() {
    return PAIRS;
  }

  @Override
  public boolean isPairedBracesAllowedBeforeType(@NotNull IElementType type, @Nullable IElementType tokenType) {
    // Returning false for every token means typing an opening brace never auto-inserts its closing
    // partner.
    return false;
  }

  @Override
  public int getCodeConstructStart(PsiFile file, int openingBraceOffset) {
    return openingBraceOffset;
  }
}
