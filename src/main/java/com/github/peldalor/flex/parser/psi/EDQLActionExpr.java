/*
 * PSI view of an action expression: one required identifier plus any number of object nodes.
 */
package com.github.peldalor.flex.parser.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface EDQLActionExpr extends EDQLExpr {

    @NotNull
    EDQLIdentifier0 getIdentifier0();

    @NotNull
    List<EDQLObj> getObjList();
}
