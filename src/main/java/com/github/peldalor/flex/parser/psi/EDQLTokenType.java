/*
 * Type tag for EDQL lexer tokens, bound to the EDQL language. Its string form is prefixed with the
 * class name, so tokens are recognisable in debug output.
 */
package com.github.peldalor.flex.parser.psi;

import com.github.peldalor.edql.EDQLLanguage;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class EDQLTokenType extends IElementType {

    public EDQLTokenType(@NotNull @NonNls String debugName) {
        super(debugName, EDQLLanguage.INSTANCE);
    }

    @Override
    public String toString() {
        return "EDQLTokenType." + super.toString();
    }
}
