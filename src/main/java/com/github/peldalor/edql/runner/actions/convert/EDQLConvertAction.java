/*
 * Takes the first object of the action expression nearest the caret and, when it is JSON, turns it
 * into Java builder code shown in a text dialog. convert collects the statements the mapping
 * builder produces into a shared list and then appends the final expression, so the output reads
 * top to bottom.
 */
package com.github.peldalor.edql.runner.actions.convert;

import com.github.peldalor.edql.runner.visual.utils.JsonUtil;
import com.github.peldalor.edql.runner.visual.utils.PsiElementUtils;
import com.github.peldalor.flex.parser.psi.EDQLActionExpr;
import com.github.peldalor.edql.util.MessageUtils;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiFile;
import com.intellij.ui.components.JBScrollPane;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * EDQL.Convert: shows the Java builder code of the query body of the action at the caret.
 */
public class EDQLConvertAction extends DumbAwareAction {
    public EDQLConvertAction() {
        super("Convert", "Convert the query at the caret to Java", AllIcons.Actions.Execute);
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        Editor editor = e.getDataContext().getData(CommonDataKeys.EDITOR);
        PsiFile file = e.getDataContext().getData(CommonDataKeys.PSI_FILE);
        // Without an editor or a PSI file there is no caret to search from, so the lookup is
        // skipped and the error below is shown.
        EDQLActionExpr action = Objects.isNull(editor) || Objects.isNull(file) ? null
                : PsiElementUtils.findMostNearbyActionExpr(file.findElementAt(editor.getCaretModel().getOffset()));
        // Only the action's first object is taken as the query body. An action with no object, or
        // whose first object is not JSON, gets the same error.
        if (Objects.isNull(action) || action.getObjList().isEmpty() || !JsonUtil.isJson(action.getObjList().get(0).getText())) {
            MessageUtils.showErrorDialog("Put the caret in an action with a JSON query body", "Convert");
            return;
        }
        String code = convert(action.getObjList().get(0).getText());
        // The code is shown in a scrolling text area of 20 rows by 80 columns, where it can be
        // selected and copied.
        new DialogWrapper(e.getProject()) {
            {
                setTitle("Java");
                init();
            }

            @Override
            protected JComponent createCenterPanel() {
                return new JBScrollPane(new JTextArea(code, 20, 80));
            }
        }.show();
    }

    /**
     * The builder statements for the body, then the builders it gives.
     */
    static String convert(String body) {
        // The builder adds statements for nested parts to stacks as it goes and returns the
        // top-level expression, which is appended last so that it follows everything it uses.
        List<String> stacks = new ArrayList<>();
        String result = EDQLJavaMappingBuilder.query(stacks, JsonUtil.parseJson(body));
        stacks.add(result);
        return String.join("\n", stacks);
    }
}
