/*
 * Root PSI element of an EDQL document. The parser definition creates one per file view, and it
 * ties the parsed tree to the EDQL language and file type.
 */
package com.github.peldalor.flex.parser.psi;

import com.github.peldalor.edql.EDQLFileType;
import com.github.peldalor.edql.EDQLLanguage;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;

public class EDQLFile extends PsiFileBase {

    public EDQLFile(@NotNull FileViewProvider viewProvider) {
        super(viewProvider, EDQLLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public FileType getFileType() {
        return EDQLFileType.INSTANCE;
    }

    @Override
    public String toString() {
        // Fixed label shown for the file root in PSI tree dumps and the debugger.
        return "EDQL File";
    }
}
