/*
 * Builds the import form and loads a CSV file into an index through bulk requests. running()
 * checks the index, type and file inputs. startImport() then reads each row into a map keyed by
 * the trimmed header names and sends full batches of MAX_IMPORT_SIZE rows to bulkImport().
 * bulkImport() turns every row into an action line plus a document line, sends one POST /_bulk
 * through EDQLActionRunnerUtils and checks the response. The first failed batch ends the import,
 * and the success message appears only after every batch has gone through.
 */
package com.github.peldalor.edql.runner.actions.impo;

import com.github.peldalor.edql.runner.visual.utils.JsonUtil;
import com.github.peldalor.edql.util.EDQLActionRunnerUtils;
import com.github.peldalor.edql.util.ExecuteResult;
import com.github.peldalor.edql.util.MessageUtils;
import com.google.gson.JsonObject;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContextWrapper;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.ui.TextBrowseFolderListener;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.csv.QuoteMode;
import org.apache.commons.lang3.StringUtils;
import org.jdesktop.swingx.prompt.PromptSupport;
import org.jetbrains.annotations.NotNull;

public class EDQLImportForm {
    /**
     * Rows per bulk request: a file of 450 data rows goes out as batches of 200, 200 and 50.
     */
    public static final int MAX_IMPORT_SIZE = 200;
    private final Project project;
    @NotNull
    private final TextFieldWithBrowseButton importFileTextField;
    private final DataContextWrapper dataContextWrapper;
    private JPanel rootPanel;
    private JTextField importIndexField;
    private JTextField importFile;
    private JPanel consolePanel;
    private JPanel contentPanel;
    private JPanel cPanel;
    private JRadioButton asyncButton;
    private JPanel importFilePanel;
    private JTextField importTypeField;
    private ConsoleView consoleView;

    public EDQLImportForm(DataContextWrapper dataContextWrapper) {
        // This must run first, because it creates the panels and fields that the rest of the
        // constructor fills.
        $$$setupUI$$$();
        this.project = dataContextWrapper.getData(CommonDataKeys.PROJECT);
        this.dataContextWrapper = dataContextWrapper;

        final TextConsoleBuilder consoleBuilder = TextConsoleBuilderFactory.getInstance().createBuilder(project);
        consoleView = consoleBuilder.getConsole();
        consoleView.scrollTo(0);
        this.consolePanel.removeAll();
        this.consolePanel.add(consoleView.getComponent(), new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0,
                false));
        // The console is built but kept hidden; import results reach the user through message
        // dialogs.
        this.consolePanel.setVisible(false);
        // importFilePanel has a BorderLayout, so the browse field, added without constraints,
        // fills the panel.
        this.importFileTextField = buildTextFieldWithBrowseButton(project);
        this.importFilePanel.add(this.importFileTextField);
        // This is only a placeholder; running() turns an empty Type field into _doc.
        PromptSupport.setPrompt("default: _doc", this.importTypeField);
    }

    @NotNull
    private TextFieldWithBrowseButton buildTextFieldWithBrowseButton(Project project) {
        TextFieldWithBrowseButton importFileTextField = new TextFieldWithBrowseButton();
        // The flags allow picking a single file only; folders, jars, jar contents and multiple
        // selection are switched off.
        FileChooserDescriptor singleFileDescriptor = new FileChooserDescriptor(true,
                false,
                false,
                false,
                false,
                false);
        singleFileDescriptor.setForcedToUseIdeaFileChooser(true);
        singleFileDescriptor.setTitle("Import File");
        TextBrowseFolderListener listener = new TextBrowseFolderListener(singleFileDescriptor);
        importFileTextField.addBrowseFolderListener(listener);
        // The field is prefilled with the guessed project directory so the chooser starts there.
        // That path is a folder, so running() rejects it until a .csv file is chosen.
        String dir = Optional.ofNullable(ProjectUtil.guessProjectDir(project)).map(VirtualFile::getPath).orElse(null);
        if (dir != null) {
            importFileTextField.setText(dir);
        }
        return importFileTextField;
    }

    public JPanel getRootPanel() {
        return this.rootPanel;
    }

    private void createUIComponents() {
    }

    /**
     * Called by the import task with its indicator. A blank index or file, or a path not ending in
     * .csv, shows an error dialog and imports nothing. The suffix check is case-sensitive, so
     * data.CSV is refused.
     */
    public void running(ProgressIndicator progressIndicator) {
        String importIndex = this.importIndexField.getText();
        // A null or blank Type becomes _doc, so bulkImport always gets a non-blank type from here.
        String importType = Optional.ofNullable(this.importTypeField.getText())
                .filter(StringUtils::isNotBlank).orElse("_doc");
        String importFile = this.importFileTextField.getText();

        if (StringUtils.isBlank(importIndex) || StringUtils.isBlank(importFile)) {
            MessageUtils.showErrorDialog("index or file is blank");
            return;
        }
        if (!StringUtils.endsWith(importFile, ".csv")) {
            MessageUtils.showErrorDialog("only support csv files");
            return;
        }
        startImport(importIndex, importType, importFile, progressIndicator);
    }

    private void startImport(String importIndex, String importType, String importFile, ProgressIndicator progressIndicator) {
        // The file is read as UTF-8. An IOException shows its message in an error dialog; batches
        // sent before it stay imported.
        try (FileReader reader = new FileReader(importFile, StandardCharsets.UTF_8)) {
            // With withHeader(), the first record becomes the header row. Trimming the names keeps
            // stray spaces around a column name out of the document field names.
            CSVParser parse = CSVFormat.EXCEL
                    .withHeader()
                    .withQuoteMode(QuoteMode.MINIMAL).parse(reader);
            List<String> headerNames = parse.getHeaderNames().stream().map(StringUtils::trimToEmpty).collect(Collectors.toList());

            Iterator<CSVRecord> iterator = parse.iterator();
            ArrayList<Map<String, String>> cache = new ArrayList<>(100);
            while (iterator.hasNext()) {
                // Cancelling stops before the next row is read. Batches already sent stay
                // imported, and no message is shown.
                if (progressIndicator.isCanceled()) {
                    return;
                }
                CSVRecord next = iterator.next();
                // With headers _id,name and the row 7,Ann,x the map becomes {_id=7, name=Ann};
                // every value stays a string.
                Map<String, String> row = new HashMap<>();
                // Values are matched to headers by position. Fields beyond the header count are
                // ignored, and headers beyond a short row's fields are left out.
                for (int i = 0; i < headerNames.size() && i < next.size(); i++) {
                    row.put(headerNames.get(i), next.get(i));
                }

                cache.add(row);

                // A failed batch ends the whole import; bulkImport has already shown its error,
                // and later rows are never sent.
                if (cache.size() == MAX_IMPORT_SIZE) {
                    boolean success = bulkImport(importIndex, importType, cache);
                    if (!success) {
                        return;
                    } else {
                        cache.clear();
                    }
                }
            }
            // This sends the rows left over after the last full batch. A file holding only a
            // header sends nothing and still reports success.
            if (!cache.isEmpty()) {
                boolean success = bulkImport(importIndex, importType, cache);
                if (!success) {
                    return;
                }
            }
            MessageUtils.showInfoMessage("import success");
        } catch (IOException e) {
            MessageUtils.showErrorDialog(e.getMessage());
        }
    }

    /**
     * Returns false after showing an error dialog when the run fails or the response reports an
     * error. Example: row {_id=7, name=Ann} with index people and type _doc gives the action line
     * {"create":{"_type":"_doc","_index":"people","_id":"7"}} followed by {"name":"Ann"}.
     */
    private boolean bulkImport(String importIndex, String importType, ArrayList<Map<String, String>> cache) {
        String docs = cache.stream().flatMap(doc -> {
            JsonObject actionLine = new JsonObject();
            JsonObject metaObject = new JsonObject();
            if (StringUtils.isNotBlank(importType)) {
                metaObject.addProperty("_type", importType);
            }
            metaObject.addProperty("_index", importIndex);
            // With create, the bulk API refuses a document whose _id already exists rather than
            // overwriting it. Rows without _id use index, and the server assigns their id.
            if (doc.containsKey("_id")) {
                metaObject.addProperty("_id", doc.get("_id"));
                actionLine.add("create", metaObject);
            } else {
                actionLine.add("index", metaObject);
            }
            String actionJson = JsonUtil.minifyPrint(actionLine);
            // Removing _id keeps it in the metadata only, not in the document body. The removal
            // changes the cached map itself.
            doc.remove("_id");
            String docJson = JsonUtil.minifyPrint(doc);
            return Stream.of(actionJson, docJson);
        }).collect(Collectors.joining(System.lineSeparator()));
        // The final "\n" ends the body, because the bulk API needs a newline after the last line.
        String action = "POST /_bulk" + "\n" +
                docs +
                "\n";
        ExecuteResult eqlRunResult = EDQLActionRunnerUtils.runSingleAction(this.dataContextWrapper, action);
        // A failed run shows its single content block in an error dialog and stops the import.
        if (eqlRunResult.isFail()) {
            String details = eqlRunResult.getSingleContent() + System.lineSeparator();
            String message = "Import Failed: " + System.lineSeparator() + details;
            MessageUtils.showErrorDialog(message, "Import Failed");
            return false;
        }

        // Any JSON response line with a top-level "error" field, or a bulk answer whose "errors"
        // flag is true because an item failed, marks the batch as failed. Non-JSON lines are
        // copied into the report unchanged.
        if (eqlRunResult.isSuccess()) {
            boolean hasError = false;
            StringBuilder sb = new StringBuilder("Import Result: " + System.lineSeparator());
            for (String line : eqlRunResult.getContent()) {
                if (JsonUtil.isJson(line)) {
                    final JsonObject jsonObject = JsonUtil.MINIFY_GSON.fromJson(line, JsonObject.class);
                    sb.append(JsonUtil.MINIFY_GSON.toJson(jsonObject)).append(System.lineSeparator());
                    // Once set, hasError stays true. Later lines are still appended so the dialog
                    // shows the whole response.
                    hasError = hasError || jsonObject.has("error") || (jsonObject.has("errors") && jsonObject.get("errors").getAsBoolean());
                } else {
                    sb.append(line).append(System.lineSeparator());
                }
            }
            if (hasError) {
                MessageUtils.showErrorDialog(sb.toString());
                return false;
            }
        }
        // A result that is neither a failure nor a success counts as a sent batch.
        return true;
    }

    public JTextField getImportIndexField() {
        return this.importIndexField;
    }

    public boolean isRunning() {
        return false;
    }

    /**
     * The fields above the hidden console: Index, Type and the File chooser.
     */
    private void $$$setupUI$$$() {
        importIndexField = new JTextField(20);
        importTypeField = new JTextField();
        importFilePanel = new JPanel(new BorderLayout());
        JPanel fields = new JPanel(new GridLayout(3, 2));
        fields.add(new JLabel("Index"));
        fields.add(importIndexField);
        fields.add(new JLabel("Type"));
        fields.add(importTypeField);
        fields.add(new JLabel("File"));
        fields.add(importFilePanel);
        // consolePanel uses IntelliJ's GridLayoutManager because the constructor adds the console
        // with GridConstraints, which that layout reads.
        consolePanel = new JPanel(new GridLayoutManager(1, 1));
        rootPanel = new JPanel(new BorderLayout());
        rootPanel.add(fields, BorderLayout.NORTH);
        rootPanel.add(consolePanel, BorderLayout.CENTER);
    }
}
