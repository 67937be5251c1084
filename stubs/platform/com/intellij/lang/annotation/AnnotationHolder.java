// Stand-in for the IntelliJ Platform's AnnotationHolder: the project's annotator adds nothing to it.
package com.intellij.lang.annotation;

public interface AnnotationHolder {
}
