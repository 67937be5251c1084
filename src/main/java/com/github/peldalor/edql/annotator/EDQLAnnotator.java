/*
 * Annotator hook for the plug-in's PSI elements; it defines a member text attribute key that falls
 * back to the platform's instance-field colour, and annotate adds no annotations to the holder.
 */
package com.github.peldalor.edql.annotator;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class EDQLAnnotator implements Annotator {
  final TextAttributesKey MEMBER = TextAttributesKey.createTextAttributesKey("EQL_MEMBER", DefaultLanguageHighlighterColors.INSTANCE_FIELD);

  @Override
  public void annotate(@NotNull PsiElement psiElement, @NotNull AnnotationHolder annotationHolder) {
  }
}
