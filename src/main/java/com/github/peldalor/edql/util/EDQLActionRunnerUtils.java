package com.github.peldalor.edql.util;

import com.github.peldalor.edql.editor.EDQLScrollEditorForm;
import com.github.peldalor.edql.runner.EDQLInterpreter;
import com.github.peldalor.flex.parser.psi.EDQLActionExpr;
import com.github.peldalor.flex.parser.psi.impl.EDQLPsiImplUtils;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContextWrapper;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.Objects;

public class EDQLActionRunnerUtils {
    /**
     * Sends one action, such as "GET idx/_mapping" or "PUT idx\n{...}\n", with the connection of
     * the EDQL file in the context: the file's header, auth, import, var and function statements are
     * run first; from the visual editor, the connection is the one of its header and auth panels. Blocks until the answer is there; call it off the Swing thread.
     */
    public static ExecuteResult runSingleAction(DataContextWrapper dataContext, String actionText) {
        Project project = dataContext.getData(CommonDataKeys.PROJECT);
        PsiFile file = dataContext.getData(CommonDataKeys.PSI_FILE);
        if (Objects.isNull(file) && Objects.nonNull(project)) {
            VirtualFile virtualFile = dataContext.getData(CommonDataKeys.VIRTUAL_FILE);
            file = Objects.isNull(virtualFile) ? null : PsiManager.getInstance(project).findFile(virtualFile);
        }
        if (Objects.isNull(project) || Objects.isNull(file)) {
            return ExecuteResult.failure("No EDQL file to take the connection from");
        }
        EDQLActionExpr action = EDQLPsiImplUtils.createActionFromText(project, actionText);
        if (Objects.isNull(action)) {
            return ExecuteResult.failure("Not an action: " + actionText);
        }
        try {
            EDQLInterpreter interpreter = new EDQLInterpreter(new EDQLInterpreter.Output() {
                @Override
                public void result(String requestText, String responseBody) {
                }

                @Override
                public void echo(String text) {
                }
            });
            interpreter.runPrologue(file);
            // From the visual editor, its header and auth panels give the connection.
            EDQLScrollEditorForm form = dataContext.getUserData(EDQLScrollEditorForm.EDQL_SCROLL_EDITOR_KEY);
            if (Objects.nonNull(form)) {
                form.getConnection().forEach(interpreter::putConnection);
            }
            return ExecuteResult.success(interpreter.send(action));
        } catch (EDQLInterpreter.EDQLRunException ex) {
            return ExecuteResult.failure(ex.getMessage());
        }
    }
}
