package com.github.peldalor.edql.runner.actions.convert;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class QueryKeywordMappingTest {

    @Test
    void boolQueryWithAggregationsGivesBuilderCode() {
        String body = "{\"query\": {\"bool\": {\"must\": [{\"term\": {\"lang\": \"en\"}}],"
                + " \"filter\": [{\"range\": {\"pages\": {\"gte\": 100}}}]}}, \"size\": 2,"
                + " \"aggs\": {\"langs\": {\"terms\": {\"field\": \"lang\"},"
                + " \"aggs\": {\"avg_pages\": {\"avg\": {\"field\": \"pages\"}}}}}}";
        List<String> stacks = new ArrayList<>();

        String result = EDQLJavaMappingBuilder.query(stacks, JsonParser.parseString(body));

        assertEquals("BoolQueryBuilder boolQueryBuilder = QueryBuilders.boolQuery();", stacks.get(0));
        assertTrue(stacks.contains("boolQueryBuilder.must(QueryBuilders.termQuery(\"lang\", \"en\"));"), stacks::toString);
        assertTrue(stacks.stream().anyMatch(i -> i.matches("rangeQueryBuilder\\d+\\.gte\\(\"100\"\\);")), stacks::toString);
        assertTrue(stacks.stream().anyMatch(i -> i.matches("boolQueryBuilder\\.filter\\(rangeQueryBuilder\\d+\\);")), stacks::toString);
        assertTrue(stacks.contains("searchSourceBuilder.size(2);"), stacks::toString);
        assertTrue(result.startsWith("boolQueryBuilder,AggregationBuilders.terms(\"langs\").field(\"lang\")"), result);
        assertTrue(result.endsWith(".subAggregation(AggregationBuilders.avg(\"avg_pages\").field(\"pages\"))"), result);
    }

    @Test
    void unknownOrTemplateOnlyKeywordsApplyNothing() {
        List<String> stacks = new ArrayList<>();
        assertTrue(QueryKeywordMapping.findAndApply("track_total_hits", stacks, JsonParser.parseString("true")).isEmpty());
        assertTrue(QueryKeywordMapping.findAndApply("aggs_avg", stacks, JsonParser.parseString("{}")).isEmpty());
        assertTrue(stacks.isEmpty());
    }
}
