/*
 * PSI view of a for expression: a required identifier, an optional ifspec node and any number of
 * direct expression children.
 */
package com.github.peldalor.flex.parser.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface EDQLForExpr extends EDQLExpr {

    @NotNull
    EDQLIdentifier0 getIdentifier0();

    @Nullable
    EDQLIfspec getIfspec();

    @NotNull
    List<EDQLExpr> getExprList();
}
