/*
 * Builds an editable "Data" tab for a response with a top-level "hits" object, then forwards the
 * text to the next filter. Each hit becomes a row holding _id followed by its _source fields. The
 * panel keeps a parallel list pairing each hit's JSON with its original row values. A table-model
 * listener turns cell edits into pending changes: edits to existing hits collect per document in
 * the panel's modify cache, while new rows and earlier additions go to the add cache through
 * updateAddDocument. An empty hits array with a zero total shows an empty table instead.
 */
package com.github.peldalor.edql.runner.visual.filters;

import com.github.peldalor.edql.runner.actions.commit.EDQLModifyContext;
import com.github.peldalor.edql.runner.visual.EDQLVisualFilter;
import com.github.peldalor.edql.runner.visual.ui.EDQLTabbedPane;
import com.github.peldalor.edql.runner.visual.ui.EDQLTableSearchPanel;
import com.github.peldalor.edql.runner.visual.utils.JTableUtil;
import com.google.common.collect.Iterables;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.intellij.openapi.project.Project;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.table.JBTable;

import java.awt.Point;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.JComponent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Source filter
 * Show data tab when has source data in search result.
 */
public class EDQLSourceDataFilterImpl extends EDQLVisualFilter {
    public static final String SOURCE_DATA_TABLE_TIP = "Data Table";
    /**
     * Placeholder id prefix for rows typed in past the original hits. For example, new row 7
     * becomes "edql-add-7" until a real id is entered.
     */
    public static final String EDQL_ADD_PREFIX = "edql-add-";

    public EDQLSourceDataFilterImpl(Project project) {
        super(project);
    }

    @Override
    public void handle(int index, String scriptContent, String text, EDQLTabbedPane tabbedPane) {
        if (isDataResponse(text)) {
            Optional<JComponent> edqlSearchPanel = buildSourceDataPane(text);
            if (edqlSearchPanel.isPresent()) {
                tabbedPane.addTab("Data", index, edqlSearchPanel.get());
            }
        }
        this.doNext(index, scriptContent, text, tabbedPane);
    }

    private Optional<JComponent> buildSourceDataPane(String response) {
        Gson gson = new GsonBuilder().create();
        JsonObject jsonObject = gson.fromJson(response, JsonObject.class);

        JsonObject hits = jsonObject.getAsJsonObject("hits");
        if (Objects.isNull(hits)) {
            return Optional.empty();
        }

        JsonArray hitsArr = hits.getAsJsonArray("hits");
        if (Objects.isNull(hitsArr) || Iterables.isEmpty(hitsArr)) {
            // Reached when the hits array is missing or empty. Total may be a number or an object
            // with a "value". A missing or JSON-null total counts as one.
            BigInteger total = Optional.ofNullable(hits.get("total"))
                    .filter(i -> !i.isJsonNull())
                    .map(i -> {
                        if (i.isJsonObject()) {
                            return i.getAsJsonObject().get("value").getAsBigInteger();
                        } else {
                            return i.getAsBigInteger();
                        }
                    })
                    .orElse(BigInteger.ONE);
            // Hits that exist but were not returned (positive total) give no tab. Only a zero
            // total shows the empty table.
            if (total.compareTo(BigInteger.ZERO) > 0) {
                return Optional.empty();
            }
            JBTable jbTable = JTableUtil.buildEmptyJBTable();
            JBScrollPane jbScrollPane = new JBScrollPane(jbTable, JBScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JBScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            // Starts the empty view at its top-left corner.
            jbScrollPane.getViewport().setViewPosition(new Point(0, 0));
            return Optional.of(jbScrollPane);
        }

        JsonElement firstHit = hitsArr.iterator().next();
        if (Objects.isNull(firstHit)) {
            return Optional.empty();
        }

        // build source data table. A hit without _source, e.g. with "_source": false, shows its
        // _id alone.
        String[] keys = Stream.concat(Stream.of("_id"), Optional.ofNullable(((JsonObject) firstHit).get("_source")).map(JsonElement::getAsJsonObject).orElseGet(JsonObject::new).keySet().stream())
                .distinct().toArray(String[]::new);

        for (JsonElement hit : hitsArr) {
            JsonObject hitObject = hit.getAsJsonObject();
            JsonObject source = Optional.ofNullable(hitObject.get("_source")).map(JsonElement::getAsJsonObject).orElseGet(JsonObject::new);
            // The hit with the most _source fields sets the columns. For example, if the first hit
            // has 2 fields (keys length 3) and a later hit has 4, keys becomes _id plus those 4.
            // Fields found only in other hits get no column.
            if (source.keySet().size() + 1 > keys.length) {
                keys = Stream.concat(Stream.of("_id"), source.keySet().stream()).distinct()
                        .toArray(String[]::new);
            }
        }

        DefaultTableModel model = JTableUtil.createTableModelByKeys(keys, true, hitsArr.size());
        List<Pair<JsonObject, Object[]>> rows = new ArrayList<>();
        for (JsonElement hit : hitsArr) {
            JsonObject hitObject = hit.getAsJsonObject();
            // Every hit must carry an _id; it is the first value of the row.
            String id = hitObject.get("_id").getAsString();

            JsonObject source = Optional.ofNullable(hitObject.get("_source")).map(JsonElement::getAsJsonObject).orElseGet(JsonObject::new);
            // _id is already placed first, so it is skipped among the source keys.
            Stream<Object> objects = Arrays.stream(keys)
                    .filter(i -> !StringUtils.equalsIgnoreCase(i, "_id"))
                    .map(key -> {
                        JsonElement i = source.get(key);
                        // Missing or null fields become null cells. Objects and arrays are shown
                        // as JSON text, for example {"a":1}, and primitives as their string form.
                        if (Objects.isNull(i) || i instanceof JsonNull) {
                            return null;
                        }

                        if (i instanceof JsonObject) {
                            return i.toString();
                        }

                        if (i.isJsonArray()) {
                            return i.getAsJsonArray().toString();
                        }
                        return i.getAsString();
                    });
            Object[] row = Stream.concat(Stream.of(id), objects)
                    .map(OBJECT_MAP_FUNCTION).toArray();
            // The stored pair keeps the original values, which edits are compared against to
            // decide what changed.
            rows.add(Pair.of(hitObject, row));
            model.addRow(row);
        }
        EDQLTableSearchPanel edqlTableSearchPanel = new EDQLTableSearchPanel(model, project);
        edqlTableSearchPanel.setRows(rows);
        edqlTableSearchPanel.setToolTipText(SOURCE_DATA_TABLE_TIP);

        // Handle the table edit event
        model.addTableModelListener(tme -> {
            // Events at or past the stored row count come from rows added in the table, not from
            // search hits.
            if (tme.getFirstRow() >= edqlTableSearchPanel.getRows().size()) {
                updateAddDocument(model, edqlTableSearchPanel, tme);
                return;
            }
            Pair<JsonObject, Object[]> storedRow = edqlTableSearchPanel.getRows().get(tme.getFirstRow());
            if (Objects.isNull(storedRow)) return;

            String id = storedRow.getLeft().get("_id").getAsString();
            JsonElement index = storedRow.getLeft().get("_index");
            JsonElement type = storedRow.getLeft().get("_type");
            // Hits of servers without mapping types carry no _type.
            EDQLModifyContext edqlModifyContext = new EDQLModifyContext(index.getAsString(), Objects.isNull(type) ? null : type.getAsString(), id);

            // document was added before, update the pending add instead
            if (edqlTableSearchPanel.getAddCache().containsKey(edqlModifyContext)) {
                updateAddDocument(model, edqlTableSearchPanel, tme);
                return;
            }

            // Edits to column 0 are not tracked as field changes.
            if (tme.getColumn() < 1) return;

            // Model column c matches stored value c - 1, so column 1 holds _id and column 2 the
            // first source field.
            Object oldValue = storedRow.getRight()[tme.getColumn() - 1];
            Object newValue = model.getValueAt(tme.getFirstRow(), tme.getColumn());
            Object headerValue = model.getColumnName(tme.getColumn());
            // A fresh map is stored back only if a real change is recorded below.
            Map<Object, Object> values = edqlTableSearchPanel.getModifyCache().getOrDefault(edqlModifyContext, new HashMap<>());

            // A change is kept unless the new value equals the original, or a null original was
            // left empty. Otherwise that column's pending change is dropped, and the document's
            // entry goes once no changes remain. For example, "a" to "b" is recorded, and editing
            // back to "a" removes it.
            if (!Objects.equals(oldValue, newValue) && !(Objects.isNull(oldValue) && StringUtils.isEmpty(newValue.toString()))) {
                values.put(headerValue, newValue);
                edqlTableSearchPanel.getModifyCache().put(edqlModifyContext, values);
            } else {
                values.remove(headerValue);
                if (values.isEmpty()) {
                    edqlTableSearchPanel.getModifyCache().remove(edqlModifyContext);
                }
            }
        });

        return Optional.of(edqlTableSearchPanel);
    }

    /**
     * Records the whole edited row as a pending new document and keeps the stored row list in step
     * with the table.
     */
    private void updateAddDocument(DefaultTableModel model, EDQLTableSearchPanel edqlTableSearchPanel, TableModelEvent tme) {
        // Ignores events for rows no longer in the model.
        if (tme.getFirstRow() >= model.getRowCount()) return;

        int columnCount = edqlTableSearchPanel.getJbTable().getModel().getColumnCount();

        HashMap<Object, Object> values = new HashMap<>();
        // Starts at column 2, skipping column 0 and the _id column, so the values map holds only
        // source fields keyed by column name.
        for (int i = 2; i < columnCount; i++) {
            Object headerValue = model.getColumnName(i);
            Object valueAt = model.getValueAt(tme.getFirstRow(), i);
            values.put(headerValue, valueAt);
        }
        // The first stored row serves as a template: its _index and _type become the target, and a
        // deep copy becomes the new document's JSON. This relies on the list being non-empty,
        // which holds because the table is built only from a non-empty hits array.
        Pair<JsonObject, Object[]> storedRow = edqlTableSearchPanel.getRows().iterator().next();
        JsonElement index = storedRow.getLeft().get("_index");
        JsonElement type = storedRow.getLeft().get("_type");
        JsonObject newObject = storedRow.getLeft().deepCopy();

        // Rows past the stored list get a placeholder id; a row already in the list keeps its
        // recorded _id.
        String id = EDQL_ADD_PREFIX + tme.getFirstRow();
        if (tme.getFirstRow() < edqlTableSearchPanel.getRows().size()) {
            id = edqlTableSearchPanel.getRows().get(tme.getFirstRow()).getLeft().get("_id").getAsString();
        }

        EDQLModifyContext edqlModifyContext = new EDQLModifyContext(index.getAsString(), Objects.isNull(type) ? null : type.getAsString(), id);
        // A trimmed, non-blank id typed in column 1 takes over. The entry under the old id is
        // removed first, then the context is re-keyed, so one row does not leave two pending
        // additions.
        Optional<String> docIdOpt = Optional.ofNullable(model.getValueAt(tme.getFirstRow(), 1)).map(Object::toString).map(StringUtils::trimToNull);
        if (docIdOpt.isPresent()) {
            edqlTableSearchPanel.getAddCache().remove(edqlModifyContext);
            edqlModifyContext.setId(docIdOpt.get());
            newObject.add("_id", new JsonPrimitive(docIdOpt.get()));
        } else {
            newObject.add("_id", new JsonPrimitive(id));
        }
        edqlTableSearchPanel.getAddCache().put(edqlModifyContext, values);

        // Replaces the row's stored pair or appends a new one, so later events for this row index
        // find it in the list.
        if (tme.getFirstRow() < edqlTableSearchPanel.getRows().size()) {
            edqlTableSearchPanel.getRows().set(tme.getFirstRow(), Pair.of(newObject, values.values().toArray(new Object[]{})));
        } else {
            edqlTableSearchPanel.getRows().add(Pair.of(newObject, values.values().toArray(new Object[]{})));
        }
    }

    /**
     * True only when the text parses to an object with an object-valued "hits". Any exception,
     * including a null parse result, gives false.
     */
    public boolean isDataResponse(String res) {
        try {
            JsonObject jsonObject = new Gson().fromJson(res, JsonObject.class);
            return Objects.nonNull(jsonObject.getAsJsonObject("hits"));
        } catch (Exception ex) {
            return false;
        }
    }

}
