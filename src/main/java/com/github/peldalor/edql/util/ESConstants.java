/*
 * Holds one static combo box of field type names, created when the class is first used and shared
 * by every caller that reads the field. The private constructor keeps the class from being
 * instantiated. The array order is the order the drop-down shows.
 */
package com.github.peldalor.edql.util;

import javax.swing.JComboBox;

public class ESConstants {
    /**
     * The Elasticsearch 7 field types, as the cell editor of mapping tables.
     */
    public static final JComboBox<String> ES_FIELD_TYPES = new JComboBox<>(new String[]{
            "text", "keyword", "constant_keyword", "wildcard", "long", "integer", "short", "byte", "double", "float",
            "half_float", "scaled_float", "unsigned_long", "date", "date_nanos", "boolean", "binary", "object",
            "flattened", "nested", "join", "ip", "version", "geo_point", "geo_shape", "point", "shape",
            "integer_range", "float_range", "long_range", "double_range", "date_range", "ip_range",
            "completion", "search_as_you_type", "token_count", "dense_vector", "rank_feature", "rank_features",
            "percolator", "alias", "histogram"});

    private ESConstants() {
    }
}
