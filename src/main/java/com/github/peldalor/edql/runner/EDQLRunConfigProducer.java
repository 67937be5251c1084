/*
 * Builds EDQL run configurations from the caret position and recognises existing ones for
 * IntelliJ's run-from-context mechanism. setupConfigurationFromContext tries, in a fixed order, a
 * function invocation, a for expression, an echo expression and a top-level action block. It fills
 * the configuration from the first match with a generated name, the script's absolute path, the
 * 1-based line and the character offset, or targets the whole file if nothing matches.
 * isConfigurationFromContext repeats the same order and compares the stored run name and offset
 * with values recomputed from the current location. Both methods rely on buildName and getOffset,
 * so any change to naming or positions must be made on both sides.
 */
package com.github.peldalor.edql.runner;

import com.github.peldalor.edql.runner.visual.utils.PsiElementUtils;
import com.github.peldalor.flex.parser.psi.EDQLActionExpr;
import com.github.peldalor.flex.parser.psi.EDQLEchoExpr;
import com.github.peldalor.flex.parser.psi.EDQLFile;
import com.github.peldalor.flex.parser.psi.EDQLForExpr;
import com.github.peldalor.flex.parser.psi.EDQLFunctionInvokeExpr;
import com.intellij.execution.Location;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.LazyRunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

public class EDQLRunConfigProducer extends LazyRunConfigurationProducer<EDQLRunConfiguration> {
    @Override
    protected boolean setupConfigurationFromContext(@NotNull EDQLRunConfiguration config, @NotNull ConfigurationContext configurationContext, @NotNull Ref<PsiElement> ref) {
        // Clears any run element left on the configuration; nothing later in this method sets it
        // again, so configurations built here always have a null run element.
        config.setRunElement(null);
        PsiElement psiElement = configurationContext.getPsiLocation();
        // With no PSI element at the caret, no configuration is offered.
        if (Objects.isNull(psiElement)) {
            return false;
        }
        PsiFile psiFile = psiElement.getContainingFile();
        // Only EDQL files are handled; any other file type reaches the final return false.
        if (psiFile instanceof EDQLFile) {

            Location location = configurationContext.getLocation();
            // The location and its virtual file supply both the display file name and the absolute
            // script path, so either one being absent means no configuration.
            if (Objects.isNull(location)) {
                return false;
            }
            VirtualFile file = location.getVirtualFile();
            if (Objects.isNull(file)) {
                return false;
            }
            String fileName = file.getName();

            // 1 check function invoke
            final EDQLFunctionInvokeExpr functionInvoke = PsiElementUtils.findFunctionInvokeExpr(psiElement);

            // The first kind that matches returns, so a function invocation takes priority over an
            // enclosing for, echo or action.
            if (Objects.nonNull(functionInvoke) && PsiElementUtils.isFunctionInvoke(functionInvoke)) {
                String action = functionInvoke.getIdentifier0().getText();
                Pair<Integer, Integer> offset = getOffset(functionInvoke);
                // getOffset returns null when the file has no Document, so both line and offset
                // become null and the name shows "[null]" in place of the line.
                final Integer lineNumber = Optional.ofNullable(offset).map(pair -> pair.getSecond()).orElse(null);
                final Integer offsetNumber = Optional.ofNullable(offset).map(pair -> pair.getFirst()).orElse(null);

                // name and runName receive the same string; isConfigurationFromContext later
                // compares runName with a name rebuilt the same way.
                config.setName(buildName(action, lineNumber, fileName));
                config.setRunName(buildName(action, lineNumber, fileName));
                // The generated name comes from suggestedName, which returns runName, so runName
                // must already be set at this point.
                config.setGeneratedName();
                // Stored as an absolute IO path; isConfigurationFromContext compares it
                // case-insensitively with the current file's path.
                config.setScriptName(VfsUtilCore.virtualToIoFile(file).getAbsolutePath());
                config.setLineNumber(lineNumber);
                config.setOffsetNumber(offsetNumber);
                return true;
            } else {
                // 2 check for
                final EDQLForExpr forExpr = PsiElementUtils.findForExpr(psiElement);
                if (Objects.nonNull(forExpr) && PsiElementUtils.isFor(forExpr)) {
                    String action = forExpr.getIdentifier0().getText();
                    Pair<Integer, Integer> offset = getOffset(forExpr);
                    final Integer lineNumber = Optional.ofNullable(offset).map(pair -> pair.getSecond()).orElse(null);
                    final Integer offsetNumber = Optional.ofNullable(offset).map(pair -> pair.getFirst()).orElse(null);

                    config.setName(buildName(action, lineNumber, fileName));
                    config.setRunName(buildName(action, lineNumber, fileName));
                    config.setGeneratedName();
                    config.setScriptName(VfsUtilCore.virtualToIoFile(file).getAbsolutePath());
                    config.setLineNumber(lineNumber);
                    config.setOffsetNumber(offsetNumber);
                    return true;
                } else {
                    // 3 check echo
                    final EDQLEchoExpr echoInvokeExpr = PsiElementUtils.findEchoInvokeExpr(psiElement);
                    if (Objects.nonNull(echoInvokeExpr) && PsiElementUtils.isEcho(echoInvokeExpr)) {
                        // Echo uses the whole expression text rather than an identifier, so the
                        // name contains the entire echo expression.
                        String action = echoInvokeExpr.getText();
                        Pair<Integer, Integer> offset = getOffset(echoInvokeExpr);
                        final Integer lineNumber = Optional.ofNullable(offset).map(pair -> pair.getSecond()).orElse(null);
                        final Integer offsetNumber = Optional.ofNullable(offset).map(pair -> pair.getFirst()).orElse(null);

                        config.setName(buildName(action, lineNumber, fileName));
                        config.setRunName(buildName(action, lineNumber, fileName));
                        config.setGeneratedName();
                        config.setScriptName(VfsUtilCore.virtualToIoFile(file).getAbsolutePath());
                        config.setLineNumber(lineNumber);
                        config.setOffsetNumber(offsetNumber);
                        return true;
                    } else {
                        // 4 check action
                        final EDQLActionExpr mostNearbyActionExpr = PsiElementUtils.findMostNearbyActionExpr(psiElement);
                        final PsiElement parentFunction = PsiElementUtils.findParentFunction(psiElement);
                        // An action block is offered only outside any function; an action nested
                        // in a function falls through to the whole-file branch.
                        if (Objects.nonNull(mostNearbyActionExpr) && Objects.isNull(parentFunction) && PsiElementUtils.isActionBlock(psiElement)) {
                            String action = mostNearbyActionExpr.getIdentifier0().getText();
                            Pair<Integer, Integer> offset = getOffset(mostNearbyActionExpr);
                            final Integer lineNumber = Optional.ofNullable(offset).map(pair -> pair.getSecond()).orElse(null);
                            final Integer offsetNumber = Optional.ofNullable(offset).map(pair -> pair.getFirst()).orElse(null);

                            config.setName(buildName(action, lineNumber, fileName));
                            config.setRunName(buildName(action, lineNumber, fileName));
                            config.setGeneratedName();
                            config.setScriptName(VfsUtilCore.virtualToIoFile(file).getAbsolutePath());
                            config.setLineNumber(lineNumber);
                            config.setOffsetNumber(offsetNumber);
                            return true;
                        } else {
                            // 5 fall back to running the whole file
                            config.setRunName(file.getName());
                            config.setGeneratedName();
                            config.setScriptName(VfsUtilCore.virtualToIoFile(file).getAbsolutePath());
                            return true;
                        }
                    }
                }
            }
        } else {
            return false;
        }
    }

    @NotNull
    public static String buildName(String action, Integer lineNumber, String fileName) {
        return fileName + "[" + lineNumber + "]:" + action + " ";
    }

    /**
     * Returns (text offset, 1-based line) for the element's start, or null when the containing
     * file has no Document.
     */
    private Pair<Integer, Integer> getOffset(PsiElement element) {
        final PsiFile containingFile = element.getContainingFile();
        final Project project = containingFile.getProject();
        final PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(project);
        final Document document = psiDocumentManager.getDocument(containingFile);
        if (Objects.isNull(document)) {
            return null;
        }
        int textOffset = element.getTextOffset();
        // Document line numbers are 0-based, so +1 makes them 1-based: offset 45 on the third line
        // gives getLineNumber 2 and the pair (45, 3).
        return Pair.pair(textOffset, document.getLineNumber(textOffset) + 1);
    }

    @Override
    public boolean isConfigurationFromContext(@NotNull EDQLRunConfiguration configuration, @NotNull ConfigurationContext context) {
        // Resets the run element in the same way as setupConfigurationFromContext before matching.
        configuration.setRunElement(null);
        String name = configuration.getRunName();
        // Without a location or virtual file there is nothing to compare with, so the context
        // never matches.
        if (Objects.isNull(context.getLocation()) || Objects.isNull(context.getLocation().getVirtualFile())) {
            return false;
        }
        String fileName = context.getLocation().getVirtualFile().getName();
        String scriptName = configuration.getScriptName();
        String filePath = VfsUtilCore.virtualToIoFile(context.getLocation().getVirtualFile()).getAbsolutePath();
        // A configuration for a different script never matches; paths are compared
        // case-insensitively.
        if (!StringUtils.equalsIgnoreCase(scriptName, filePath)) {
            return false;
        }
        // Matching starts from the location's PSI element and follows the same kind order as
        // setupConfigurationFromContext, so both methods pick the same target.
        final PsiElement psiElement = context.getLocation().getPsiElement();

        final EDQLFunctionInvokeExpr functionInvokeExpr = PsiElementUtils.findFunctionInvokeExpr(psiElement);
        if (Objects.nonNull(functionInvokeExpr) && PsiElementUtils.isFunctionInvoke(functionInvokeExpr)) {
            String functionName = functionInvokeExpr.getIdentifier0().getText();
            Pair<Integer, Integer> offset = getOffset(functionInvokeExpr);
            final Integer lineNumber = Optional.ofNullable(offset).map(pair -> pair.getSecond()).orElse(null);
            final Integer offsetNumber = Optional.ofNullable(offset).map(pair -> pair.getFirst()).orElse(null);
            String buildName = buildName(functionName, lineNumber, fileName);
            // Requires both the rebuilt name (case-insensitive) and the exact stored offset, so
            // two targets with equal names on the same line are told apart by offset.
            return StringUtils.equalsIgnoreCase(buildName, name) &&
                    Objects.equals(configuration.getOffsetNumber(), offsetNumber);
        } else {
            final EDQLForExpr forExpr = PsiElementUtils.findForExpr(psiElement);
            if (Objects.nonNull(forExpr) && PsiElementUtils.isFor(forExpr)) {
                String functionName = forExpr.getIdentifier0().getText();
                Pair<Integer, Integer> offset = getOffset(forExpr);
                final Integer lineNumber = Optional.ofNullable(offset).map(pair -> pair.getSecond()).orElse(null);
                String buildName = buildName(functionName, lineNumber, fileName);
                final Integer offsetNumber = Optional.ofNullable(offset).map(pair -> pair.getFirst()).orElse(null);
                return StringUtils.equalsIgnoreCase(buildName, name) &&
                        Objects.equals(configuration.getOffsetNumber(), offsetNumber);
            } else {
                final PsiElement echoExpr = PsiElementUtils.findEchoInvokeExpr(psiElement);
                if (Objects.nonNull(echoExpr) && PsiElementUtils.isEcho(echoExpr)) {
                    String functionName = echoExpr.getText();
                    Pair<Integer, Integer> offset = getOffset(echoExpr);
                    final Integer lineNumber = Optional.ofNullable(offset).map(pair -> pair.getSecond()).orElse(null);
                    String buildName = buildName(functionName, lineNumber, fileName);
                    final Integer offsetNumber = Optional.ofNullable(offset).map(pair -> pair.getFirst()).orElse(null);
                    return StringUtils.equalsIgnoreCase(buildName, name) &&
                            Objects.equals(configuration.getOffsetNumber(), offsetNumber);
                } else {
                    PsiElement mostNearbyActionExpr = null;
                    PsiElement parentFunction = null;
                    // isActionBlock is checked first here; when it is false, both locals stay null
                    // and the file-name fallback below applies.
                    if (PsiElementUtils.isActionBlock(psiElement)) {
                        mostNearbyActionExpr = PsiElementUtils.findMostNearbyActionExpr(psiElement);
                        parentFunction = PsiElementUtils.findParentFunction(psiElement);
                        if (Objects.nonNull(mostNearbyActionExpr) && Objects.isNull(parentFunction)) {
                            // The cast is needed because the local is declared as PsiElement.
                            String action = ((EDQLActionExpr) mostNearbyActionExpr).getIdentifier0().getText();
                            Pair<Integer, Integer> offset = getOffset(mostNearbyActionExpr);
                            final Integer lineNumber = Optional.ofNullable(offset).map(pair -> pair.getSecond()).orElse(null);
                            final Integer offsetNumber = Optional.ofNullable(offset).map(pair -> pair.getFirst()).orElse(null);
                            String buildName = buildName(action, lineNumber, fileName);
                            if (StringUtils.equalsIgnoreCase(buildName, name) && Objects.equals(configuration.getOffsetNumber(), offsetNumber)) {
                                return true;
                            }
                        }
                    }
                    // For no top-level action, or an action inside a function, the context means
                    // the whole file, so the match is runName equal to the file name, e.g.
                    // "report.edql".
                    if (Objects.isNull(mostNearbyActionExpr) || Objects.nonNull(parentFunction)) {
                        return StringUtils.equalsIgnoreCase(name, fileName);
                    }
                    // A top-level action was found but names or offsets differ, so a whole-file
                    // configuration is not reused for that action.
                    return false;
                }
            }
        }
    }

    @NotNull
    public ConfigurationFactory getConfigurationFactory() {
        // Ties produced configurations to the shared EDQL configuration factory.
        return EDQLConfigurationType.EDQL_CONFIGURATION_FACTORY;
    }
}
