/*
 * Round-trips conditions through EDQLQueryType. apply builds a JSON clause from a type name and a
 * QueryConditionDto, and each type's parse must read back the same field and value. A range
 * condition carries two operators and two bounds. With a blank field, apply gives an empty
 * Optional for term but still builds a query_string clause.
 */
package com.github.peldalor.edql.editor;

import com.github.peldalor.edql.editor.EDQLQueryType.QueryConditionDto;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Each condition the visual editor builds must read back as the same condition. */
class EDQLQueryTypeTest {
    @Test
    void builtClausesParseBackToTheirCondition() {
        for (EDQLQueryType type : List.of(EDQLQueryType.TERM, EDQLQueryType.TERMS, EDQLQueryType.WILDCARD, EDQLQueryType.QUERY_STRING,
                EDQLQueryType.MATCH, EDQLQueryType.MATCH_PHRASE, EDQLQueryType.prefix, EDQLQueryType.FUZZY)) {
            // TERMS takes its value as JSON array text and the other types a plain string; the
            // assertion compares the text unchanged, so parse must give back exactly the same
            // array text.
            String value = type == EDQLQueryType.TERMS ? "[\"a\",\"b\"]" : "v";
            JsonObject clause = EDQLQueryType.apply(type.getType(), new QueryConditionDto("f", value)).orElseThrow();
            QueryConditionDto parsed = type.parse(clause);
            // The type name is the assertion's message, so a failure names the case that broke.
            assertEquals(List.of("f", value), List.of(parsed.getField(), parsed.getValue()), type.getType());
        }
        // The five-argument constructor takes field, range, range2, value and value2 in that
        // order, and parse must return them in the same slots.
        JsonObject range = EDQLQueryType.apply("range", new QueryConditionDto("n", ">=", "<", "1", "9")).orElseThrow();
        QueryConditionDto parsed = EDQLQueryType.RANGE.parse(range);
        assertEquals(List.of("n", ">=", "<", "1", "9"),
                List.of(parsed.getField(), parsed.getRange(), parsed.getRange2(), parsed.getValue(), parsed.getValue2()));
        // A blank field makes apply give an empty Optional for term instead of a clause.
        assertTrue(EDQLQueryType.apply("term", new QueryConditionDto("", "v")).isEmpty());
        // query_string needs only its query: a blank field leaves default_field out.
        assertEquals("{\"query_string\":{\"query\":\"v\"}}", EDQLQueryType.apply("query_string", new QueryConditionDto("", "v")).orElseThrow().toString());
    }
}
