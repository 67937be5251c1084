/*
 * PSI view of an echo expression whose single operand expression may be null.
 */
package com.github.peldalor.flex.parser.psi;

import org.jetbrains.annotations.Nullable;

public interface EDQLEchoExpr extends EDQLExpr {

    @Nullable
    EDQLExpr getExpr();
}
