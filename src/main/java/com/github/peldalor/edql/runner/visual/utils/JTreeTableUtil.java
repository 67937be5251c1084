/*
 * Turns a Gson JSON tree into an IntelliJ JBTreeTable whose tree side shows keys and whose table
 * side shows values. buildJbTreeTable hangs the nodes returned by parseJsonElements under an
 * unlabelled root, builds the model over the two columns from buildColumnInfos, and installs a
 * renderer for the tree and another for the first table column. Each node carries a JsonKeyValue
 * as its user object, and both renderers read it. parseJsonElements recurses through objects and
 * arrays, giving containers an empty value so that only leaves show text in the value column.
 */
package com.github.peldalor.edql.runner.visual.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.intellij.icons.AllIcons;
import com.intellij.ui.TreeSpeedSearch;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.JBTreeTable;
import com.intellij.ui.treeStructure.treetable.ListTreeTableModelOnColumns;
import com.intellij.ui.treeStructure.treetable.TreeColumnInfo;

import java.awt.Component;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

import org.jetbrains.annotations.NotNull;

public class JTreeTableUtil {
    /**
     * Builds the whole widget for one JSON value. The root node has no user object, so the tree
     * renderer gives it a label with only the icon.
     */
    public static JBTreeTable buildJbTreeTable(JsonElement jsonElement) {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();

        List<DefaultMutableTreeNode> nodes = parseJsonElements(jsonElement);
        nodes.forEach(root::add);
        TreeColumnInfo[] columns = JTreeTableUtil.buildColumnInfos();
        ListTreeTableModelOnColumns treeTableModel = new ListTreeTableModelOnColumns(root, columns) {
        };
        JBTreeTable jbTreeTable = new JBTreeTable(treeTableModel);
        // Every tree row gets a fresh label with the debugger value icon. Its text is the
        // JsonKeyValue key, so object members show their name and array elements show their index.
        jbTreeTable.getTree().setCellRenderer(new TreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                JBLabel jbLabel = new JBLabel();
                jbLabel.setIcon(AllIcons.Debugger.Value);
                // A node without a JsonKeyValue, such as the root, keeps an empty text. Anything
                // that isn't a node falls back to its toString.
                if (value instanceof DefaultMutableTreeNode) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
                    if (node.getUserObject() instanceof JsonKeyValue) {
                        jbLabel.setText(((JsonKeyValue) node.getUserObject()).getKey());
                    }
                } else {
                    jbLabel.setText(value.toString());
                }
                return jbLabel;
            }
        });

        // Column 0 of the table side shows the value of the same node. Objects, arrays and index
        // nodes carry "" as their value, so they show nothing here.
        jbTreeTable.getTable().getColumnModel().getColumn(0).setCellRenderer(new TableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                JBLabel jbLabel = new JBLabel();
                if (value instanceof DefaultMutableTreeNode) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
                    if (node.getUserObject() instanceof JsonKeyValue) {
                        JsonKeyValue keyValue = (JsonKeyValue) node.getUserObject();
                        // A null value returns the label with no text instead of calling toString
                        // on null.
                        if (Objects.isNull(keyValue.getValue()))
                            return jbLabel;
                        jbLabel.setText(keyValue.getValue().toString());
                    }
                } else {
                    jbLabel.setText(value.toString());
                }
                return jbLabel;
            }
        });
        jbTreeTable.setColumnProportion(0.7f);
        jbTreeTable.getTable().setCellSelectionEnabled(true);
        jbTreeTable.getTable().setRowSelectionAllowed(true);
        jbTreeTable.getTable().setColumnSelectionAllowed(true);

        // Creating the speed search installs type-to-find on the tree by itself, so the instance
        // is not kept.
        new TreeSpeedSearch(jbTreeTable.getTree());
        return jbTreeTable;
    }

    /**
     * Returns the child nodes for one JSON value without a parent, and callers attach them.
     * Example: {"a":1,"b":[true]} gives node a with value "1", and node b whose single child "0"
     * holds a node keyed "true". That happens because a bare primitive becomes a node whose key is
     * its own text and whose value is "".
     */
    private static List<DefaultMutableTreeNode> parseJsonElements(JsonElement jsonElement) {
        if (jsonElement.isJsonPrimitive()) {
            DefaultMutableTreeNode node = new DefaultMutableTreeNode();
            node.setUserObject(new JsonKeyValue(jsonElement.getAsString(), ""));
            return Collections.singletonList(node);
        }
        // An array, such as one nested in another array, gives one row per element labelled by
        // its index.
        if (jsonElement.isJsonArray()) {
            JsonObject indexed = new JsonObject();
            JsonArray arr = jsonElement.getAsJsonArray();
            for (int i = 0; i < arr.size(); i++) {
                indexed.add(String.valueOf(i), arr.get(i));
            }
            return parseJsonElements(indexed);
        }
        // JSON null gives no rows.
        if (!jsonElement.isJsonObject()) {
            return Collections.emptyList();
        }
        // Members keep the object's entry order. A member whose value is JSON null maps to null
        // and is dropped by the filter below.
        return jsonElement.getAsJsonObject().entrySet().stream().map(entry -> {
            JsonElement value = entry.getValue();
            if (value.isJsonPrimitive()) {
                DefaultMutableTreeNode node = new DefaultMutableTreeNode();
                node.setUserObject(new JsonKeyValue(entry.getKey(), value.getAsString()));
                return node;
            } else if (value.isJsonObject()) {
                DefaultMutableTreeNode node = new DefaultMutableTreeNode();
                List<DefaultMutableTreeNode> nodes = parseJsonElements(entry.getValue());
                nodes.forEach(node::add);
                node.setUserObject(new JsonKeyValue(entry.getKey(), ""));
                return node;
            } else if (value.isJsonArray()) {
                DefaultMutableTreeNode node = new DefaultMutableTreeNode();
                JsonArray arr = value.getAsJsonArray();
                // Starting at -1 makes incrementAndGet yield 0 for the first element. An
                // AtomicInteger is used because the lambda cannot reassign a local int.
                AtomicInteger elementIndex = new AtomicInteger(-1);
                // Stream.iterate keeps handing back the same iterator while hasNext is true, and
                // map(Iterator::next) advances it. Each element is therefore visited once and in
                // order, which relies on the stream staying sequential.
                List<DefaultMutableTreeNode> elementNodes = Stream.iterate(arr.iterator(), Iterator::hasNext, UnaryOperator.identity())
                        .map(Iterator::next)
                        .map(e -> {
                            DefaultMutableTreeNode n = new DefaultMutableTreeNode();
                            List<DefaultMutableTreeNode> ns = parseJsonElements(e);
                            ns.forEach(n::add);
                            n.setUserObject(new JsonKeyValue(String.valueOf(elementIndex.incrementAndGet()), ""));
                            return n;
                        }).collect(Collectors.toList());
                elementNodes.forEach(node::add);
                node.setUserObject(new JsonKeyValue(entry.getKey(), ""));
                return node;
            }
            return null;
        }).filter(Objects::nonNull).collect(Collectors.toList());
    }

    @NotNull
    public static TreeColumnInfo[] buildColumnInfos() {
        return new TreeColumnInfo[]{
                new TreeColumnInfo("-"),
                new TreeColumnInfo("-")
        };
    }

    /**
     * User object of every node built here. The key is the text the tree shows and the value is
     * the text the table shows, with "" for objects, arrays and index nodes.
     */
    public static class JsonKeyValue {

        private String key;
        private String value;

        public JsonKeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return "JsonKeyValue{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
        }
    }
}
