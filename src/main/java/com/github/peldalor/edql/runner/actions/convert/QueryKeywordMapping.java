/*
 * Maps each Elasticsearch request keyword the converter recognizes to a String.format template for
 * the Java text it emits and, where it has one, a handler that takes the list of enclosing
 * keywords and the JSON element and returns that text. findAndApply is the entry point: it picks
 * the first constant whose handler is set and whose keyword equals the given one, and runs that
 * handler. Constants without a handler carry only a template for format, and findAndApply never
 * selects them. vname draws on one counter shared by all constants, so each generated builder
 * variable gets a fresh name.
 */
package com.github.peldalor.edql.runner.actions.convert;

import com.google.gson.JsonElement;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;

/**
 * The Elasticsearch request keywords the Java converter knows: each has the Java text it gives
 * (a String.format template) and, when the keyword can be met in a request, its handler in
 * EDQLJavaMappingBuilder. Aggregation templates keep a "%s" for the aggregation name.
 */
public enum QueryKeywordMapping {
    /**
     * The template is a bare "%s", so format returns its single argument unchanged.
     */
    QUERY("query", "%s", EDQLJavaMappingBuilder::query),
    TERM_QUERY("term", "QueryBuilders.termQuery(\"%s\", \"%s\")", EDQLJavaMappingBuilder::termQuery),
    /**
     * Keyword and handler are both null here and in the RANGE_QUERY_* and SUB_AGGREGATION
     * constants; findAndApply tests the handler before calling keyword.equals, so these null
     * keywords are never dereferenced.
     */
    SET_STRING(null, "Set<String> %s = new HashSet<>(Arrays.asList(\"%s\".split(\",\")));", null),
    TERMS_QUERY("terms", "QueryBuilders.termsQuery(\"%s\", %s)", EDQLJavaMappingBuilder::termsQuery),
    /**
     * A full declaration rather than an expression: the first argument is the variable name and
     * the second the field, e.g. format("rangeQueryBuilder1", "age") gives RangeQueryBuilder
     * rangeQueryBuilder1 = QueryBuilders.rangeQuery("age"); the RANGE_QUERY_* templates then take
     * the same name and a bound, so RANGE_QUERY_GTE.format("rangeQueryBuilder1", "18") gives
     * rangeQueryBuilder1.gte("18");
     */
    RANGE_QUERY("range", "RangeQueryBuilder %s = QueryBuilders.rangeQuery(\"%s\");", EDQLJavaMappingBuilder::rangeQuery),
    RANGE_QUERY_GTE(null, "%s.gte(\"%s\");", null),
    RANGE_QUERY_GT(null, "%s.gt(\"%s\");", null),
    RANGE_QUERY_LTE(null, "%s.lte(\"%s\");", null),
    RANGE_QUERY_LT(null, "%s.lt(\"%s\");", null),
    MATCH_QUERY("match", "QueryBuilders.matchQuery(\"%s\", \"%s\")", EDQLJavaMappingBuilder::matchQuery),
    MULTI_MATCH_QUERY("multi_match", "QueryBuilders.multiMatchQuery(\"%s\", %s)", EDQLJavaMappingBuilder::multiMatchQuery),
    FUZZY_PHRASE_QUERY("fuzzy", "QueryBuilders.fuzzyQuery(\"%s\", \"%s\")", EDQLJavaMappingBuilder::fuzzyPhraseQuery),
    PREFIX_QUERY("prefix", "QueryBuilders.prefixQuery(\"%s\", \"%s\")", EDQLJavaMappingBuilder::prefixQuery),
    WILDCARD_QUERY("wildcard", "QueryBuilders.wildcardQuery(\"%s\", \"%s\")", EDQLJavaMappingBuilder::wildCardQuery),
    REGEXP_QUERY("regexp", "QueryBuilders.regexpQuery(\"%s\", \"%s\")", EDQLJavaMappingBuilder::regexpQuery),
    QUERY_STRING_QUERY("query_string", "QueryBuilders.queryStringQuery(\"%s\")", EDQLJavaMappingBuilder::queryStringQuery),
    EXISTS_QUERY("exists", "QueryBuilders.existsQuery(\"%s\")", EDQLJavaMappingBuilder::existingQuery),
    /**
     * The declared name is fixed and equals getVariableName() for "bool"; the four BOOL_QUERY_*
     * templates below call methods on that same name.
     */
    BOOL_QUERY("bool", "BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();", EDQLJavaMappingBuilder::boolQuery),
    BOOL_QUERY_MUST("must", "boolQueryBuilder.must(%s);", EDQLJavaMappingBuilder::mustQuery),
    BOOL_QUERY_MUST_NOT("must_not", "boolQueryBuilder.mustNot(%s);", EDQLJavaMappingBuilder::mustNotQuery),
    BOOL_QUERY_FILTER("filter", "boolQueryBuilder.filter(%s);", EDQLJavaMappingBuilder::filterQuery),
    BOOL_QUERY_SHOULD("should", "boolQueryBuilder.should(%s);", EDQLJavaMappingBuilder::shouldQuery),
    FROM("from", "searchSourceBuilder.from(%s);", EDQLJavaMappingBuilder::fromQuery),
    SIZE("size", "searchSourceBuilder.size(%s);", EDQLJavaMappingBuilder::sizeQuery),
    SORT("sort", "searchSourceBuilder.sort(\"%s\", SortOrder.%s);", EDQLJavaMappingBuilder::sortQuery),
    SCROLL("scroll", "searchRequest.scroll(\"%s\");", EDQLJavaMappingBuilder::scrollQuery),
    SUB_AGGREGATION(null, "subAggregation(%s)", null),
    /**
     * AGGS and AGGREGATIONS are two spellings routed to the same handler.
     */
    AGGS("aggs", "%s", EDQLJavaMappingBuilder::aggs),
    AGGREGATIONS("aggregations", "%s", EDQLJavaMappingBuilder::aggs),
    DATE_HISTOGRAM("date_histogram",
            "AggregationBuilders.dateHistogram(\"%s\").field(\"%s\").calendarInterval(new DateHistogramInterval(\"%s\"))",
            EDQLJavaMappingBuilder::dateHistogramBuilder),
    /**
     * In these aggregation templates "%%s" comes out of String.format as a literal "%s", so one
     * format call fills only the field: SUM.format("price") gives
     * AggregationBuilders.sum("%s").field("price"), and a second String.format with a name such as
     * "total" completes it. The keyword is "aggs_terms", not "terms", so findAndApply("terms",
     * ...) resolves only to TERMS_QUERY.
     */
    AGGS_TERMS("aggs_terms", "AggregationBuilders.terms(\"%%s\").field(\"%s\")", EDQLJavaMappingBuilder::termsAggs),
    SUM("sum", "AggregationBuilders.sum(\"%%s\").field(\"%s\")", EDQLJavaMappingBuilder::sum),
    AVG("avg", "AggregationBuilders.avg(\"%%s\").field(\"%s\")", EDQLJavaMappingBuilder::avg),
    BOXPLOT("boxplot", "new BoxplotAggregationBuilder(\"%%s\").field(\"%s\")", EDQLJavaMappingBuilder::boxplot),
    CARDINALITY("cardinality", "AggregationBuilders.cardinality(\"%%s\").field(\"%s\")", EDQLJavaMappingBuilder::cardinality),
    EXTENDED_STATS("extended_stats", "AggregationBuilders.extendedStats(\"%%s\").field(\"%s\")", EDQLJavaMappingBuilder::extendedStats),
    MATRIX_STATS("matrix_stats", "new MatrixStatsAggregationBuilder(\"%%s\").fields(Arrays.asList(\"%s\"))", EDQLJavaMappingBuilder::matrixStats),
    MAX("max", "AggregationBuilders.max(\"%%s\").field(\"%s\")", EDQLJavaMappingBuilder::max),
    MEDIAN_ABSOLUTE_DEVIATION("median_absolute_deviation", "AggregationBuilders.medianAbsoluteDeviation(\"%%s\").field(\"%s\")",
            EDQLJavaMappingBuilder::medianAbsoluteDeviation),
    MIN("min", "AggregationBuilders.min(\"%%s\").field(\"%s\")", EDQLJavaMappingBuilder::min),
    PERCENTILE_RANKS("percentile_ranks", "AggregationBuilders.percentileRanks(\"%%s\", new double[]{}).field(\"%s\")",
            EDQLJavaMappingBuilder::percentileRanks),
    PERCENTILES("percentiles", "AggregationBuilders.percentiles(\"%%s\").field(\"%s\")", EDQLJavaMappingBuilder::percentiles),
    RATE("rate", "new RateAggregationBuilder(\"%%s\").field(\"%s\")", EDQLJavaMappingBuilder::rate),
    SCRIPTED_METRIC("scripted_metric", "AggregationBuilders.scriptedMetric(\"%%s\") /* field %s */", EDQLJavaMappingBuilder::scriptedMetric),
    STATS("stats", "AggregationBuilders.stats(\"%%s\").field(\"%s\")", EDQLJavaMappingBuilder::stats),
    STRING_STATS("string_stats", "new StringStatsAggregationBuilder(\"%%s\").field(\"%s\")", EDQLJavaMappingBuilder::stringStats),
    T_TEST("t_test", "new TTestAggregationBuilder(\"%%s\") /* field %s */", EDQLJavaMappingBuilder::tTest),
    TOP_HITS("top_hits", "AggregationBuilders.topHits(\"%%s\") /* field %s */", EDQLJavaMappingBuilder::topHits),
    TOP_METRICS("top_metrics", "new TopMetricsAggregationBuilder(\"%%s\") /* field %s */", EDQLJavaMappingBuilder::topMetrics),
    VALUE_COUNT("value_count", "AggregationBuilders.count(\"%%s\").field(\"%s\")", EDQLJavaMappingBuilder::valueCount),
    WEIGHTED_AVG("weighted_avg", "new WeightedAvgAggregationBuilder(\"%%s\") /* field %s */", EDQLJavaMappingBuilder::weightedAvg);

    /**
     * Static, so one sequence serves every constant for the lifetime of the class with no reset;
     * atomic increments keep names distinct even when conversions run on several threads.
     */
    private static final AtomicInteger VARIABLE_COUNTER = new AtomicInteger();

    private final String keyword;
    private final String template;
    /**
     * Receives the list of enclosing keywords, passed unchanged from findAndApply, and the JSON
     * element under the keyword; null for template-only constants.
     */
    private final BiFunction<List<String>, JsonElement, String> handler;

    QueryKeywordMapping(String keyword, String template, BiFunction<List<String>, JsonElement, String> handler) {
        this.keyword = keyword;
        this.template = template;
        this.handler = handler;
    }

    public String keyword() {
        return keyword;
    }

    /**
     * Arguments fill the "%s" slots in order; too few makes String.format throw
     * MissingFormatArgumentException, and extra ones are ignored. DATE_HISTOGRAM takes three:
     * name, field, interval.
     */
    public String format(Object... args) {
        return String.format(template, args);
    }

    /**
     * The name of the variable this keyword's builder is declared in, e.g. "boolQueryBuilder".
     */
    public String getVariableName() {
        return keyword + "QueryBuilder";
    }

    /**
     * A new variable name for each declared builder, e.g. "rangeQueryBuilder3".
     */
    public String vname() {
        // incrementAndGet starts at 1 and numbers across all constants: if RANGE_QUERY.vname()
        // yields "rangeQueryBuilder1", a following BOOL_QUERY.vname() yields "boolQueryBuilder2".
        return getVariableName() + VARIABLE_COUNTER.incrementAndGet();
    }

    /**
     * Runs the handler of the keyword on the element; empty for an unknown keyword or a handler
     * that wrote only statements.
     */
    public static Optional<String> findAndApply(String keyword, List<String> stacks, JsonElement element) {
        // Scans in declaration order and stops at the first match; matching is case-sensitive.
        // Optional.map turns a null handler result into an empty Optional, which is how a
        // statement-only handler comes back empty.
        return Arrays.stream(values())
                .filter(i -> i.handler != null && i.keyword.equals(keyword))
                .findFirst()
                .map(i -> i.handler.apply(stacks, element));
    }
}
