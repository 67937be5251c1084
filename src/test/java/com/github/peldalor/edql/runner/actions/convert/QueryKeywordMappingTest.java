/*
 * Checks that QueryKeywordMapping.findAndApply gives an empty result for keywords it maps to
 * nothing, such as track_total_hits and aggs_avg, and pushes nothing onto the stack list it is
 * given.
 */
package com.github.peldalor.edql.runner.actions.convert;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class QueryKeywordMappingTest {

    @Test
    void unknownOrTemplateOnlyKeywordsApplyNothing() {
        List<String> stacks = new ArrayList<>();
        assertTrue(QueryKeywordMapping.findAndApply("track_total_hits", stacks, JsonParser.parseString("true")).isEmpty());
        assertTrue(QueryKeywordMapping.findAndApply("aggs_avg", stacks, JsonParser.parseString("{}")).isEmpty());
        // Neither call added anything to the shared stack list.
        assertTrue(stacks.isEmpty());
    }
}
