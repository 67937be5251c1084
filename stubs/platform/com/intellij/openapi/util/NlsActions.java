// Stand-in for the IntelliJ Platform's NlsActions: marks action texts.
package com.intellij.openapi.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

public final class NlsActions {
    @Target({ElementType.TYPE_USE, ElementType.METHOD, ElementType.PARAMETER})
    public @interface ActionText {
    }
}
