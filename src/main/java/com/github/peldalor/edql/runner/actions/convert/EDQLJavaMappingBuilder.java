/*
 * Turns a Gson tree of Elasticsearch query DSL into Java source text, one JSON fragment at a time.
 * Every public handler takes the shared list of generated statements plus a fragment. It either
 * returns an expression for its caller to embed, or appends whole statements to the list and
 * returns null or a variable name. query, boolQuery, boolClauseQuery and aggs pass keys and
 * sub-fragments back to QueryKeywordMapping.findAndApply and embed its Optional result. Handlers
 * for nested clauses therefore run first, and their setup statements land in the list ahead of the
 * statement that uses them, so the list's order is the order of the generated code.
 */
package com.github.peldalor.edql.runner.actions.convert;

import com.google.common.collect.Sets;
import com.google.common.collect.Streams;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

import static com.github.peldalor.edql.runner.actions.convert.QueryKeywordMapping.*;

public class EDQLJavaMappingBuilder {
    /**
     * Accepts any fragment and contributes nothing: the list is untouched and the result is null.
     */
    public static String emptyConsume(List<String> stacks, JsonElement object) {
        return null;
    }

    /**
     * Reads only the first entry of the object, in JSON order, and returns at once; an empty
     * object yields null. The value is either the plain entry value or, for an object, its "value"
     * member, so {"status": {"value": "ok"}} and {"status": "ok"} both format field status with
     * ok. Numbers and booleans pass through getAsString as text.
     */
    public static String termQuery(List<String> stacks, JsonElement element) {
        JsonObject term = element.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : term.entrySet()) {
            String value;
            if (entry.getValue().isJsonObject()) {
                value = entry.getValue().getAsJsonObject().get("value").getAsString();
            } else {
                value = entry.getValue().getAsString();
            }
            return TERM_QUERY.format(entry.getKey(), value);
        }
        return null;
    }

    /**
     * Pushes a set declaration and returns an expression that refers to the set by name, so the
     * declaration precedes the statement that embeds the result. Elements are joined with commas
     * as raw text, without quotes. With three statements already listed, {"tag": ["a", "b"]} adds
     * a statement for set3 holding a,b and returns TERMS_QUERY formatted with tag and set3. An
     * empty array gives an empty set.
     */
    public static String termsQuery(List<String> stacks, JsonElement jsonElement) {
        JsonObject terms = jsonElement.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : terms.entrySet()) {
            String key = entry.getKey();
            JsonArray asJsonArray = entry.getValue().getAsJsonArray();
            String set = Streams.stream(asJsonArray.iterator()).map(JsonElement::getAsString).collect(Collectors.joining(","));
            // Each set is named by its statement's position, so two terms clauses never share a name.
            String setName = "set" + stacks.size();
            stacks.add(SET_STRING.format(setName, set));
            return TERMS_QUERY.format(key, setName);
        }
        return null;
    }

    /**
     * Builds the range as a variable rather than an expression. The declaration goes first, then
     * one statement per bound present, always in gte, gt, lte, lt order whatever the JSON order.
     * {"age": {"gte": 18, "lt": 65}} gives three statements and returns the variable name for the
     * caller to embed. With no bounds only the declaration is added, and only the first field is
     * handled.
     */
    public static String rangeQuery(List<String> stacks, JsonElement jsonElement) {
        JsonObject range = jsonElement.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : range.entrySet()) {
            String key = entry.getKey();
            String vname = RANGE_QUERY.vname();
            stacks.add(RANGE_QUERY.format(vname, key));

            JsonObject object = entry.getValue().getAsJsonObject();
            if (object.has("gte")) {
                String gte = object.get("gte").getAsString();
                stacks.add(RANGE_QUERY_GTE.format(vname, gte));
            }
            if (object.has("gt")) {
                String gt = object.get("gt").getAsString();
                stacks.add(RANGE_QUERY_GT.format(vname, gt));
            }
            if (object.has("lte")) {
                String lte = object.get("lte").getAsString();
                stacks.add(RANGE_QUERY_LTE.format(vname, lte));
            }
            if (object.has("lt")) {
                String lt = object.get("lt").getAsString();
                stacks.add(RANGE_QUERY_LT.format(vname, lt));
            }
            return vname;
        }
        return null;
    }

    /**
     * Like termQuery, this handler receives the object inside "match". Both {"f": "v"} and
     * {"f": {"query": "v"}} give field f and text v.
     */
    public static String matchQuery(List<String> stacks, JsonElement jsonElement) {
        final JsonObject match = jsonElement.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : match.entrySet()) {
            String key = entry.getKey();
            final JsonElement value = entry.getValue();
            // A value object without "query" makes get return null, so getAsString then throws
            // NullPointerException. Only the first field is turned into a clause.
            final String asString = value.isJsonObject() ? value.getAsJsonObject().get("query").getAsString() : value.getAsString();
            return MATCH_QUERY.format(key, asString);
        }
        return null;
    }

    /**
     * Unlike the other handlers, this one expects the object that wraps the keyword and returns
     * null when the keyword is missing. Inside, only the first entry is used; its value must be an
     * array, and each element is quoted, so {"title": ["a", "b"]} formats title with "a","b".
     */
    public static String multiMatchQuery(List<String> stacks, JsonElement jsonElement) {
        final JsonObject asJsonObject = jsonElement.getAsJsonObject();
        final QueryKeywordMapping queryKeywordMapping = MULTI_MATCH_QUERY;
        final String keyword = queryKeywordMapping.keyword();
        if (!asJsonObject.has(keyword)) {
            return null;
        }
        final JsonObject multiMatch = asJsonObject.getAsJsonObject(keyword);
        for (Map.Entry<String, JsonElement> entry : multiMatch.entrySet()) {
            String key = entry.getKey();
            final String asString = Streams.stream(entry.getValue().getAsJsonArray().iterator())
                    .map(i -> String.format("\"%s\"", i.getAsString()))
                    .collect(Collectors.joining(","));
            return queryKeywordMapping.format(key, asString);
        }
        return null;
    }

    /**
     * Same first-entry reading as termQuery, including the "value" member for object values, but
     * formatted with FUZZY_PHRASE_QUERY.
     */
    public static String fuzzyPhraseQuery(List<String> stacks, JsonElement jsonElement) {
        JsonObject term = jsonElement.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : term.entrySet()) {
            String value;
            if (entry.getValue().isJsonObject()) {
                value = entry.getValue().getAsJsonObject().get("value").getAsString();
            } else {
                value = entry.getValue().getAsString();
            }
            return FUZZY_PHRASE_QUERY.format(entry.getKey(), value);
        }
        return null;
    }

    /**
     * Same first-entry reading as termQuery; the plain string or the object's "value" becomes the
     * prefix text.
     */
    public static String prefixQuery(List<String> stacks, JsonElement jsonElement) {
        JsonObject term = jsonElement.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : term.entrySet()) {
            String value;
            if (entry.getValue().isJsonObject()) {
                value = entry.getValue().getAsJsonObject().get("value").getAsString();
            } else {
                value = entry.getValue().getAsString();
            }
            return PREFIX_QUERY.format(entry.getKey(), value);
        }
        return null;
    }

    /**
     * Same first-entry reading as termQuery; the pattern text reaches the format as given, without
     * escaping.
     */
    public static String wildCardQuery(List<String> stacks, JsonElement jsonElement) {
        JsonObject term = jsonElement.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : term.entrySet()) {
            String value;
            if (entry.getValue().isJsonObject()) {
                value = entry.getValue().getAsJsonObject().get("value").getAsString();
            } else {
                value = entry.getValue().getAsString();
            }
            return WILDCARD_QUERY.format(entry.getKey(), value);
        }
        return null;
    }

    /**
     * Same first-entry reading as termQuery; the expression text is passed on unchanged.
     */
    public static String regexpQuery(List<String> stacks, JsonElement jsonElement) {
        JsonObject term = jsonElement.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : term.entrySet()) {
            String value;
            if (entry.getValue().isJsonObject()) {
                value = entry.getValue().getAsJsonObject().get("value").getAsString();
            } else {
                value = entry.getValue().getAsString();
            }
            return REGEXP_QUERY.format(entry.getKey(), value);
        }
        return null;
    }

    /**
     * The first entry's key is dropped and only its text is formatted. For {"query": "a AND b",
     * "default_field": "x"} that text is a AND b; the value of whichever key comes first is the
     * one used. An object value gives its "query" member.
     */
    public static String queryStringQuery(List<String> stacks, JsonElement jsonElement) {
        JsonObject term = jsonElement.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : term.entrySet()) {
            String value;
            if (entry.getValue().isJsonObject()) {
                value = entry.getValue().getAsJsonObject().get("query").getAsString();
            } else {
                value = entry.getValue().getAsString();
            }
            return QUERY_STRING_QUERY.format(value);
        }
        return null;
    }

    /**
     * Uses the first entry's text as the field name, so {"field": "user"} formats user. An object
     * value gives its own "field" member.
     */
    public static String existingQuery(List<String> stacks, JsonElement jsonElement) {
        JsonObject term = jsonElement.getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : term.entrySet()) {
            String value;
            if (entry.getValue().isJsonObject()) {
                value = entry.getValue().getAsJsonObject().get("field").getAsString();
            } else {
                value = entry.getValue().getAsString();
            }
            return EXISTS_QUERY.format(value);
        }
        return null;
    }

    /**
     * Pushes the bool declaration before any clause statement, since the clause statements refer
     * to it. Each clause kind present is dispatched with the whole bool object, not the value
     * under the keyword, and boolClauseQuery looks the keyword up itself. The four kinds sit in a
     * HashSet, so their statements follow hash order, not JSON order.
     */
    public static String boolQuery(List<String> stacks, JsonElement jsonElement) {
        JsonObject boolObject = jsonElement.getAsJsonObject();
        stacks.add(BOOL_QUERY.format());
        for (QueryKeywordMapping queryKeywordMapping : Sets.newHashSet(BOOL_QUERY_MUST,
                BOOL_QUERY_MUST_NOT,
                BOOL_QUERY_FILTER,
                BOOL_QUERY_SHOULD)) {
            if (!boolObject.has(queryKeywordMapping.keyword())) {
                continue;
            }
            QueryKeywordMapping.findAndApply(queryKeywordMapping.keyword(), stacks,
                    jsonElement);
        }
        return BOOL_QUERY.getVariableName();
    }

    /**
     * Each clause handler reads its own keyword out of the bool object it receives and yields
     * null; its output is only the pushed statements.
     */
    public static String mustQuery(List<String> stacks, JsonElement jsonElement) {
        return boolClauseQuery(stacks, jsonElement, BOOL_QUERY_MUST);
    }

    public static String mustNotQuery(List<String> stacks, JsonElement jsonElement) {
        return boolClauseQuery(stacks, jsonElement, BOOL_QUERY_MUST_NOT);
    }

    public static String shouldQuery(List<String> stacks, JsonElement jsonElement) {
        return boolClauseQuery(stacks, jsonElement, BOOL_QUERY_SHOULD);
    }


    public static String filterQuery(List<String> stacks, JsonElement jsonElement) {
        boolClauseQuery(stacks, jsonElement, BOOL_QUERY_FILTER);
        return null;
    }


    /**
     * Pushes a from statement and returns null. getAsLong accepts a number or a numeric string;
     * other text throws NumberFormatException. {"from": 20} gives FROM formatted with 20.
     */
    public static String fromQuery(List<String> stacks, JsonElement jsonElement) {
        Long from = jsonElement.getAsLong();
        stacks.add(FROM.format(String.valueOf(from)));
        return null;
    }

    /**
     * Same as fromQuery, for the size statement; a size of 0 is kept as 0.
     */
    public static String sizeQuery(List<String> stacks, JsonElement jsonElement) {
        Long size = jsonElement.getAsLong();
        stacks.add(SIZE.format(String.valueOf(size)));
        return null;
    }

    /**
     * One sort statement per array entry, from the entry's first key. Only "asc", in any case,
     * gives ASC. Every other order value gives DESC. A plain field name takes Elasticsearch's
     * default order: DESC for _score, ASC otherwise. An empty array emits nothing.
     */
    public static String sortQuery(List<String> stacks, JsonElement element) {
        // The value must be an array; a single sort object or string makes getAsJsonArray throw
        // IllegalStateException. Each entry adds at most one statement, in array order.
        for (JsonElement jsonElement : element.getAsJsonArray()) {
            if (jsonElement.isJsonPrimitive()) {
                // "_score" gives _score DESC, while "price" gives price ASC.
                stacks.add(SORT.format(jsonElement.getAsString(), "_score".equals(jsonElement.getAsString()) ? "DESC" : "ASC"));
                continue;
            }
            JsonObject obj = jsonElement.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : obj.entrySet()) {
                String key = entry.getKey();
                JsonElement value = entry.getValue();
                if (!value.isJsonObject()) {
                    final String order = value.getAsString();
                    if (StringUtils.equalsIgnoreCase(order, "asc")) {
                        stacks.add(SORT.format(key, "ASC"));
                        break;
                    }
                    stacks.add(SORT.format(key, "DESC"));
                    break;
                }
                // An object value must carry "order". {"price": {"order": "Asc"}} gives ASC, while
                // a missing "order" makes get return null and getAsString throw
                // NullPointerException.
                final String order = value.getAsJsonObject().get("order").getAsString();

                if (StringUtils.equalsIgnoreCase(order, "asc")) {
                    stacks.add(SORT.format(key, "ASC"));
                    break;
                }
                stacks.add(SORT.format(key, "DESC"));
                break;
            }
        }
        return null;
    }

    /**
     * Handles one clause kind of a bool object; a missing keyword returns null with no statement.
     * Each entry of every clause object is dispatched by its key. findAndApply runs before the
     * add, so statements the nested handler pushes (a set, a range, an inner bool) come ahead of
     * the clause statement that wraps its result. For must: [{"term": {"a": "1"}}] the term
     * expression is wrapped by BOOL_QUERY_MUST and pushed. An empty result adds nothing. Always
     * returns null.
     */
    private static String boolClauseQuery(List<String> stacks, JsonElement jsonElement, QueryKeywordMapping queryKeywordMapping) {
        JsonElement clauses = jsonElement.getAsJsonObject()
                .get(queryKeywordMapping.keyword());
        if (Objects.isNull(clauses)) {
            return null;
        }
        // A single clause object stands for an array of one.
        Iterable<JsonElement> asJsonArray = clauses.isJsonArray() ? clauses.getAsJsonArray() : List.of(clauses);

        for (JsonElement element : asJsonArray) {
            JsonObject asJsonObject = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : asJsonObject.entrySet()) {
                final String key = entry.getKey();
                final Optional<String> result = QueryKeywordMapping.findAndApply(key, stacks, entry.getValue());
                result.ifPresent(r -> stacks.add(queryKeywordMapping.format(r)));
            }
        }
        return null;
    }

    /**
     * Each entry of the query object is dispatched in JSON order, empty results are dropped and
     * the rest are joined with commas. For {"bool": {...}} this is the bool variable name, and all
     * its statements are already pushed by the time collect returns.
     */
    public static String query(List<String> stacks, JsonElement jsonElement) {
        return jsonElement.getAsJsonObject()
                .entrySet()
                .stream()
                .map(entry -> QueryKeywordMapping.findAndApply(entry.getKey(), stacks, entry.getValue()).orElse(null))
                .filter(Objects::nonNull)
                .collect(Collectors.joining(","));

    }

    /**
     * Top-level entry point: nesting starts with no indentation.
     */
    public static String aggs(List<String> stacks, JsonElement jsonElement) {
        return aggs("", stacks, jsonElement);
    }

    /**
     * Each entry is one named aggregation whose value must be an object. Children under the AGGS
     * or AGGREGATIONS keyword are rendered first, three tabs deeper, wrapped by SUB_AGGREGATION
     * and chained with dots. Every other key is tried as "aggs_" plus the key, then as the bare
     * key, so a mapping under the prefixed key wins. String.format then puts the aggregation name
     * into a %s left in the handler's result. When there are sub-aggregations, their chain is
     * appended on a new indented line to each such result. Keys with no result are dropped, and
     * all results are joined with commas.
     */
    public static String aggs(String tab, List<String> stacks, JsonElement jsonElement) {
        return jsonElement.getAsJsonObject().entrySet().stream().flatMap(entry -> {
            final String key = entry.getKey();
            final JsonObject value = entry.getValue().getAsJsonObject();
            final String subAggregations = value.entrySet().stream()
                    .filter(i -> isAggs(i.getKey()))
                    .map(e -> aggs(tab + "\t\t\t", stacks, e.getValue()))
                    .filter(StringUtils::isNotBlank)
                    .map(SUB_AGGREGATION::format)
                    .collect(Collectors.joining("."));

            final List<String> aggregations = value.entrySet().stream()
                    .filter(i -> !isAggs(i.getKey()))
                    .map(e -> {
                        String s = QueryKeywordMapping.findAndApply("aggs_" + e.getKey(), stacks, e.getValue()).orElse(null);
                        if (StringUtils.isBlank(s)) {
                            s = QueryKeywordMapping.findAndApply(e.getKey(), stacks, e.getValue()).orElse(null);
                        }
                        if (StringUtils.isNotBlank(s)) {
                            if (StringUtils.isNotBlank(subAggregations)) {
                                return String.format(s, key) + System.lineSeparator() + tab + "\t\t\t\t  ." + subAggregations;
                            }
                            return String.format(s, key);
                        }
                        return s;
                    })
                    .collect(Collectors.toList());
            return aggregations.stream();
        }).filter(Objects::nonNull).collect(Collectors.joining(","));
    }

    /**
     * Reads "field" and "interval", falling back to "calendar_interval" when interval is missing
     * or JSON null; with neither, null is passed. A literal "%s" goes in as the first argument
     * because aggs later applies String.format(result, name), which fills a %s still present in
     * the result.
     */
    public static String dateHistogramBuilder(List<String> stacks, JsonElement jsonElement) {
        JsonObject asJsonObject = jsonElement.getAsJsonObject();
        final String field = getString("field", asJsonObject);

        final String interval = Optional.ofNullable(getString("interval", asJsonObject))
                .orElseGet(() -> getString("calendar_interval", asJsonObject));
        return DATE_HISTOGRAM.format("%s", field, interval);
    }

    /**
     * True only for the AGGS and AGGREGATIONS keywords; a new set is built on every call.
     */
    public static boolean isAggs(String i) {
        return Sets.newHashSet(AGGS.keyword(), AGGREGATIONS.keyword()).contains(i);
    }

    /**
     * The metric handlers from here on ignore the list and push nothing. Each passes only the
     * "field" member to its own mapping through fieldAggs, and aggs fills in the name.
     */
    public static String sum(List<String> strings, JsonElement jsonElement) {
        return fieldAggs(jsonElement, SUM);
    }

    public static String avg(List<String> strings, JsonElement jsonElement) {
        return fieldAggs(jsonElement, AVG);
    }

    public static String boxplot(List<String> strings, JsonElement jsonElement) {
        return fieldAggs(jsonElement, BOXPLOT);
    }

    public static String cardinality(List<String> strings, JsonElement jsonElement) {
        return fieldAggs(jsonElement, CARDINALITY);
    }

    public static String extendedStats(List<String> strings, JsonElement jsonElement) {
        return fieldAggs(jsonElement, EXTENDED_STATS);
    }

    public static String matrixStats(List<String> strings, JsonElement jsonElement) {
        return fieldAggs(jsonElement, MATRIX_STATS);
    }

    public static String max(List<String> strings, JsonElement jsonElement) {
        return fieldAggs(jsonElement, MAX);
    }

    public static String medianAbsoluteDeviation(List<String> strings, JsonElement jsonElement) {
        return fieldAggs(jsonElement, MEDIAN_ABSOLUTE_DEVIATION);
    }

    public static String min(List<String> strings, JsonElement jsonElement) {
        return fieldAggs(jsonElement, MIN);
    }

    public static String percentileRanks(List<String> strings, JsonElement jsonElement) {
        return fieldAggs(jsonElement, PERCENTILE_RANKS);
    }

    public static String percentiles(List<String> strings, JsonElement jsonElement) {
        return fieldAggs(jsonElement, PERCENTILES);
    }

    public static String rate(List<String> strings, JsonElement jsonElement) {
        return fieldAggs(jsonElement, RATE);
    }

    public static String scriptedMetric(List<String> strings, JsonElement jsonElement) {
        return fieldAggs(jsonElement, SCRIPTED_METRIC);
    }

    public static String stats(List<String> strings, JsonElement jsonElement) {
        return fieldAggs(jsonElement, STATS);
    }

    public static String stringStats(List<String> strings, JsonElement jsonElement) {
        return fieldAggs(jsonElement, STRING_STATS);
    }

    public static String tTest(List<String> strings, JsonElement jsonElement) {
        return fieldAggs(jsonElement, T_TEST);
    }

    public static String topHits(List<String> strings, JsonElement jsonElement) {
        return fieldAggs(jsonElement, TOP_HITS);
    }

    public static String topMetrics(List<String> strings, JsonElement jsonElement) {
        return fieldAggs(jsonElement, TOP_METRICS);
    }

    public static String valueCount(List<String> strings, JsonElement jsonElement) {
        return fieldAggs(jsonElement, VALUE_COUNT);
    }

    public static String weightedAvg(List<String> strings, JsonElement jsonElement) {
        return fieldAggs(jsonElement, WEIGHTED_AVG);
    }

    /**
     * Like the metric handlers, only the field reaches AGGS_TERMS; other settings in the object
     * are not read.
     */
    public static String termsAggs(List<String> strings, JsonElement jsonElement) {
        return fieldAggs(jsonElement, AGGS_TERMS);
    }

    /**
     * getString gives null for a missing or JSON-null "field", and that null goes to format as is.
     */
    private static String fieldAggs(JsonElement jsonElement, QueryKeywordMapping mapping) {
        JsonObject asJsonObject = jsonElement.getAsJsonObject();
        final String field = getString("field", asJsonObject);
        return mapping.format(field);
    }

    /**
     * The value must be a primitive, such as "1m"; it becomes a scroll statement and the result is
     * null.
     */
    public static String scrollQuery(List<String> stacks, JsonElement jsonElement) {
        final String scroll = jsonElement.getAsString();
        stacks.add(SCROLL.format(scroll));
        return null;
    }

    /**
     * Returns null both for an absent key and for an explicit JSON null, so callers such as
     * dateHistogramBuilder can fall back with a single check.
     */
    private static String getString(String key, JsonObject asJsonObject) {
        JsonElement jsonElement = asJsonObject.get(key);
        if (!Objects.isNull(jsonElement) && !jsonElement.isJsonNull()) {
            return jsonElement.getAsString();
        }
        return null;
    }
}
