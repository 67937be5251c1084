package com.github.peldalor.flex.parser.psi.impl;

import com.github.peldalor.edql.EDQLFileType;
import com.github.peldalor.edql.EDQLIcon;
import com.github.peldalor.flex.parser.psi.EDQLActionExpr;
import com.github.peldalor.flex.parser.psi.EDQLIdentifier0;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.Arrays;

import javax.swing.Icon;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Methods of the PSI classes that the grammar delegates here.
 */
public class EDQLPsiImplUtils {

    private EDQLPsiImplUtils() {
    }

    /**
     * The variable or path name: the first "/" segment without "$", so "$hit/_source/pages" gives "hit".
     */
    public static String getKey(EDQLIdentifier0 element) {
        return Arrays.stream(element.getText().split("/"))
                .filter(StringUtils::isNotBlank)
                .findFirst()
                .map(i -> StringUtils.removeStart(i, "$"))
                .orElse(null);
    }

    /**
     * The path after the first segment, so "$hit/_source/pages" gives "_source/pages"; null when there is none.
     */
    public static String getValue(EDQLIdentifier0 element) {
        String text = StringUtils.removeStart(element.getText(), "/");
        return StringUtils.trimToNull(StringUtils.substringAfter(text, "/"));
    }

    public static String getName(EDQLIdentifier0 element) {
        return getNameIdentifier(element).getText();
    }

    /**
     * Replaces the IDENTIFIER leaf by one with the new text; a request path keeps its path form.
     */
    public static PsiElement setName(EDQLIdentifier0 element, String newName) {
        String text = element.getParent() instanceof EDQLActionExpr ? "GET " + newName : "var x = " + newName;
        EDQLIdentifier0 created = PsiTreeUtil.findChildrenOfType(parse(element.getProject(), text), EDQLIdentifier0.class)
                .stream().reduce((first, second) -> second).orElse(null);
        if (created == null || !created.getIdentifier().getText().equals(newName)) {
            throw new IncorrectOperationException("Not a valid name: " + newName);
        }
        getNameIdentifier(element).replace(created.getIdentifier());
        return element;
    }

    public static PsiElement getNameIdentifier(EDQLIdentifier0 element) {
        return element.getIdentifier();
    }

    public static ItemPresentation getPresentation(EDQLIdentifier0 element) {
        return new ItemPresentation() {
            public String getPresentableText() {
                return element.getText();
            }

            @Override
            public String getLocationString() {
                PsiFile file = element.getContainingFile();
                return file == null ? null : file.getName();
            }

            @Override
            public Icon getIcon(boolean unused) {
                return EDQLIcon.FILE;
            }
        };
    }

    /**
     * The action of a text such as "POST logs/_search\n{...}\n", or null when the text does not start with one.
     */
    @Nullable
    public static EDQLActionExprImpl createActionFromText(Project project, String text) {
        PsiElement first = parse(project, text.trim()).getFirstChild();
        return first instanceof EDQLActionExprImpl ? (EDQLActionExprImpl) first : null;
    }

    public static PsiWhiteSpaceImpl createPsiWhiteSpace(Project project, String text) {
        return (PsiWhiteSpaceImpl) parse(project, text).getFirstChild();
    }

    private static PsiFile parse(Project project, String text) {
        return PsiFileFactory.getInstance(project).createFileFromText("dummy.edql", EDQLFileType.INSTANCE, text);
    }
}
