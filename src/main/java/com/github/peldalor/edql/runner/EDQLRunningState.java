/*
 * Turns a saved run configuration into a running EDQL script. execute finds the script file and
 * the element to run on the calling thread, so a bad configuration fails with ExecutionException
 * before anything starts. It then builds an interpreter whose two output callbacks feed a single
 * panel, and hands the run to a pooled thread. The panel is returned at once while the run goes
 * on, and it is the only state that the caller and the background run share.
 */
package com.github.peldalor.edql.runner;

import com.github.peldalor.edql.runner.visual.EDQLRunningPanel;
import com.github.peldalor.flex.parser.psi.EDQLActionExpr;
import com.github.peldalor.flex.parser.psi.EDQLEchoExpr;
import com.github.peldalor.flex.parser.psi.EDQLForExpr;
import com.github.peldalor.flex.parser.psi.EDQLFunctionInvokeExpr;
import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.StandardFileSystems;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.Objects;

import org.apache.commons.lang.StringUtils;

/**
 * Runs an EDQL run configuration: its run element (set by the visual editor) if it has one, else
 * the target that starts at its offset, else the whole script. The run goes on a pooled thread;
 * every response becomes a result of the returned run panel, and echo output and the message that
 * ends a failed run go to the panel's console.
 */
public class EDQLRunningState implements RunProfileState {
    private final ExecutionEnvironment environment;
    private final EDQLRunConfiguration configuration;

    public EDQLRunningState(ExecutionEnvironment environment, EDQLRunConfiguration configuration) {
        this.environment = environment;
        this.configuration = configuration;
    }

    @Override
    public ExecutionResult execute(Executor executor, ProgramRunner<?> runner) throws ExecutionException {
        Project project = environment.getProject();
        // Both lookups happen before the panel exists, so a missing script or a stale offset fails
        // the launch without creating a console.
        PsiFile file = findScript(project);
        PsiElement target = findTarget(file);
        EDQLRunningPanel panel = new EDQLRunningPanel(project, file);
        // The interpreter reports only through these callbacks: each response goes to the panel's
        // result list and each echo goes to its console text.
        EDQLInterpreter interpreter = new EDQLInterpreter(new EDQLInterpreter.Output() {
            @Override
            public void result(String requestText, String responseBody) {
                panel.addResult(requestText, responseBody);
            }

            @Override
            public void echo(String text) {
                panel.print(text);
            }
        });
        // The run leaves the calling thread so that execute can return the panel right away; from
        // here on the panel is written to from the pooled thread.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            try {
                interpreter.run(file, target);
            } catch (EDQLInterpreter.EDQLRunException ex) {
                panel.print(ex.getMessage());
            } catch (RuntimeException ex) {
                panel.print("Run failed: " + ex);
            } finally {
                panel.finish();
            }
        });
        return new DefaultExecutionResult(panel);
    }

    private PsiFile findScript(Project project) throws ExecutionException {
        String scriptName = configuration.getScriptName();
        if (StringUtils.isBlank(scriptName)) {
            throw new ExecutionException("The run configuration names no script");
        }
        // The script name is used as a local file-system path. A path with no file and a file with
        // no PSI both end in the same not-found error.
        VirtualFile virtualFile = StandardFileSystems.local().findFileByPath(scriptName);
        PsiFile file = Objects.isNull(virtualFile) ? null : PsiManager.getInstance(project).findFile(virtualFile);
        if (Objects.isNull(file)) {
            throw new ExecutionException("Script not found: " + scriptName);
        }
        return file;
    }

    /**
     * The run element, or the outermost function call, for, echo or action that starts at the
     * configuration's offset; null (the whole file) without an offset.
     */
    private PsiElement findTarget(PsiFile file) throws ExecutionException {
        // An element chosen in the visual editor takes precedence over any offset, and it is
        // returned without being checked against the file.
        if (Objects.nonNull(configuration.getRunElement())) {
            return configuration.getRunElement();
        }
        Integer offset = configuration.getOffsetNumber();
        if (Objects.isNull(offset)) {
            return null;
        }
        PsiElement target = null;
        // Walks from the leaf at the offset up through its parents, stopping before the file. Each
        // matching ancestor whose text offset equals the offset overwrites target, so the
        // outermost one wins: if two matching elements both start at offset 10, the enclosing one
        // is met later in the walk and is kept.
        for (PsiElement e = file.findElementAt(offset); Objects.nonNull(e) && !(e instanceof PsiFile); e = e.getParent()) {
            if (e.getTextOffset() == offset && isTargetKind(e)) {
                target = e;
            }
        }
        // An offset with no matching element means the text has moved under the saved offset. The
        // message reports the saved line, not the raw offset.
        if (Objects.isNull(target)) {
            throw new ExecutionException("Nothing to run at line " + configuration.getLineNumber() + " of "
                    + file.getName() + "; the file changed since the configuration was made");
        }
        return target;
    }

    /**
     * Only these four expression kinds can be run on their own from an offset.
     */
    private static boolean isTargetKind(PsiElement element) {
        return element instanceof EDQLFunctionInvokeExpr || element instanceof EDQLForExpr
                || element instanceof EDQLEchoExpr || element instanceof EDQLActionExpr;
    }
}
