/*
 * Converts between a flat query condition (a field, a value and up to two range bounds) and a
 * one-key search query JSON object, for each supported query kind. Each constant holds a type
 * keyword, a generator that builds JSON from a QueryConditionDto, and a parser that reads the same
 * shape back into one. The static apply picks a constant by keyword and runs its generator, and
 * parse runs a chosen constant's parser on a JSON element. Most generators return null when the
 * field is blank, and parsers return null when their keyword key or its first entry is missing.
 */
package com.github.peldalor.edql.editor;

import com.github.peldalor.edql.runner.visual.utils.JsonUtil;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public enum EDQLQueryType {
    /**
     * Builds {"term":{field:value}}, so field "status" with value "ok" gives
     * {"term":{"status":"ok"}}. A blank field yields null, which apply turns into an empty
     * Optional.
     */
    TERM("term", conditionDto -> {
        if (StringUtils.isBlank(conditionDto.getField())) return null;
        JsonObject jsonObject = new JsonObject();
        JsonObject v = new JsonObject();
        v.addProperty(conditionDto.getField(), conditionDto.getValue());
        jsonObject.add("term", v);
        return jsonObject;
    }, jsonElement -> {
        Optional<JsonElement> term  = JsonUtil.getByPath(jsonElement, "term");
        if (term.isEmpty()) return null;
        // Only the first entry of the clause is read, so any further field in the same clause is
        // ignored; the later parsers follow the same rule.
        Optional<Map.Entry<String, JsonElement>> field = term.get().getAsJsonObject().entrySet().stream().findFirst();
        if (field.isEmpty()) return null;
        // Accepts both the short form {"status":"ok"} and the long form {"status":{"value":"ok"}}.
        // A long form without a value key gives null, which the DTO constructor trims to an empty
        // string.
        String value = Optional.of(field.get().getValue()).filter(JsonElement::isJsonObject).map(i -> JsonUtil.getByPath(i, "value").map(JsonElement::getAsString).orElse(null))
                .orElseGet(() -> field.get().getValue().getAsString());
        return new QueryConditionDto(field.get().getKey(), value);
    }),
    TERMS("terms", conditionDto -> {
        if (StringUtils.isBlank(conditionDto.getField())) return null;
        JsonObject jsonObject = new JsonObject();
        JsonObject v = new JsonObject();
        // The value string goes through JsonUtil.parseJsonArr, and the result becomes the field's
        // entry.
        v.add(conditionDto.getField(), JsonUtil.parseJsonArr(conditionDto.getValue()));
        jsonObject.add("terms", v);
        return jsonObject;
    }, jsonElement -> {
        Optional<JsonElement> term  = JsonUtil.getByPath(jsonElement, "terms");
        if (term.isEmpty()) return null;
        Optional<Map.Entry<String, JsonElement>> field = term.get().getAsJsonObject().entrySet().stream().findFirst();
        if (field.isEmpty()) return null;
        // The array is stored back into value as compact JSON text, for example ["a","b"]; a
        // non-array entry makes getAsJsonArray throw.
        return new QueryConditionDto(field.get().getKey(), field.get().getValue().getAsJsonArray().toString());
    }),
    RANGE("range", conditionDto -> {
        if (StringUtils.isBlank(conditionDto.getField())) return null;
        JsonObject v = new JsonObject();
        JsonObject l = new JsonObject();
        // Maps comparison symbols to range keys; range pairs with value, and range2 pairs with
        // value2.
        ImmutableMap<String, String> rangeMap = ImmutableMap.of(
                ">", "gt",
                ">=", "gte",
                "<", "lt",
                "<=", "lte");
        // Each bound is added only when its value is non-blank. For field "age", range ">=" with
        // value "1" and range2 "<" with value2 "10", the result is
        // {"range":{"age":{"gte":"1","lt":"10"}}}. When both values are blank, the field maps to
        // an empty object.
        if (StringUtils.isNotBlank(conditionDto.getValue())) {
            l.add(rangeMap.get(conditionDto.getRange()), new JsonPrimitive(conditionDto.getValue()));
        }
        if (StringUtils.isNotBlank(conditionDto.getValue2())) {
            l.add(rangeMap.get(conditionDto.getRange2()), new JsonPrimitive(conditionDto.getValue2()));
        }
        v.add(conditionDto.getField(), l);
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("range", v);
        return jsonObject;
    }, jsonElement -> {
        Optional<JsonElement> term = JsonUtil.getByPath(jsonElement, "range");
        if (term.isEmpty()) return null;
        Optional<Map.Entry<String, JsonElement>> field = term.get().getAsJsonObject().entrySet().stream().findFirst();
        if (field.isEmpty()) return null;
        // Keeps only the four bound keys, in the order they appear in the JSON, so any other
        // setting inside the field's object is dropped.
        List<Map.Entry<String, JsonElement>> ranges = field.get().getValue().getAsJsonObject().entrySet().stream().filter(i -> Sets.newHashSet("lt", "lte", "gt", "gte").contains(i.getKey())).collect(Collectors.toList());
        ImmutableMap<String, String> rangeMap = ImmutableMap.of(
                "gt", ">",
                "gte", ">=",
                "lt", "<",
                "lte", "<=");
        // Zero bounds give a field-only condition, and one bound fills range and value. Two bounds
        // fill both pairs in JSON order, so {"lt":"10","gte":"1"} yields range "<" with value "10"
        // and range2 ">=" with value2 "1". Three or four bounds fall through to null.
        if (ranges.isEmpty()) {
            return new QueryConditionDto(field.get().getKey(), null);
        } else if (ranges.size() == 1) {
            return new QueryConditionDto(field.get().getKey(), rangeMap.get(ranges.get(0).getKey()), null,
                    ranges.get(0).getValue().getAsString(), null);
        } else if (ranges.size() == 2) {
            return new QueryConditionDto(field.get().getKey(), rangeMap.get(ranges.get(0).getKey()), rangeMap.get(ranges.get(1).getKey()),
                    ranges.get(0).getValue().getAsString(), ranges.get(1).getValue().getAsString());
        }
        return null;
    }),
    WILDCARD("wildcard", conditionDto -> {
        if (StringUtils.isBlank(conditionDto.getField())) return null;
        JsonObject jsonObject = new JsonObject();
        JsonObject v = new JsonObject();
        JsonObject w = new JsonObject();
        // Always writes the long form {"wildcard":{field:{"value":v}}}.
        w.addProperty("value", conditionDto.getValue());
        v.add(conditionDto.getField(), w);
        jsonObject.add("wildcard", v);
        return jsonObject;
    }, jsonElement -> {
        Optional<JsonElement> term = JsonUtil.getByPath(jsonElement, "wildcard");
        if (term.isEmpty()) return null;
        Optional<Map.Entry<String, JsonElement>> field = term.get().getAsJsonObject().entrySet().stream().findFirst();
        if (field.isEmpty()) return null;
        // Reads the value key from the field's object; when it is absent the value is null, which
        // the DTO trims to an empty string.
        Optional<JsonElement> value = JsonUtil.getByPath(field.get().getValue(), "value");
        return new QueryConditionDto(field.get().getKey(), value.map(JsonElement::getAsString).orElse(null));
    }),
    SCRIPT("script", conditionDto -> {
        // No field check is made here; the value goes under script.script, and the DTO field is
        // not written.
        JsonObject jsonObject = new JsonObject();
        JsonObject v = new JsonObject();
        v.addProperty("script", conditionDto.getValue());
        jsonObject.add("script", v);
        return jsonObject;
    }, jsonElement -> {
        Optional<JsonElement> term = JsonUtil.getByPath(jsonElement, "script");
        if (term.isEmpty()) return null;
        Optional<Map.Entry<String, JsonElement>> field = term.get().getAsJsonObject().entrySet().stream().findFirst();
        if (field.isEmpty()) return null;
        // The first entry's key becomes field (for the generated shape that is the literal
        // "script"), and getAsString is called on its value directly.
        return new QueryConditionDto(field.get().getKey(), field.get().getValue().getAsString());
    }),
    EXISTS("exists", conditionDto -> {
        if (StringUtils.isBlank(conditionDto.getField())) return null;
        JsonObject jsonObject = new JsonObject();
        JsonObject v = new JsonObject();
        // The DTO value, not its field, is written as the exists target, although a blank field
        // still returns null.
        v.addProperty("field", conditionDto.getValue());
        jsonObject.add("exists", v);
        return jsonObject;
    }, jsonElement -> {
        Optional<JsonElement> term  = JsonUtil.getByPath(jsonElement, "exists");
        if (term.isEmpty()) return null;
        Optional<Map.Entry<String, JsonElement>> field = term.get().getAsJsonObject().entrySet().stream().findFirst();
        if (field.isEmpty()) return null;
        // The first key of the exists object (normally "field") becomes field, and its string
        // becomes value.
        return new QueryConditionDto(field.get().getKey(), field.map(Map.Entry::getValue).map(JsonElement::getAsString).orElse(null));
    }),
    QUERY_STRING("query_string", conditionDto -> {
        // The query is required; the field is optional and goes under default_field.
        if (StringUtils.isBlank(conditionDto.getValue())) return null;

        JsonObject jsonObject = new JsonObject();
        JsonObject v = new JsonObject();
        v.addProperty("query", conditionDto.getValue());
        if (StringUtils.isNotBlank(conditionDto.getField())) {
            v.addProperty("default_field", conditionDto.getField());
        }
        jsonObject.add("query_string", v);
        return jsonObject;
    }, jsonElement -> {
        Optional<JsonElement> term  = JsonUtil.getByPath(jsonElement, "query_string");
        if (term.isEmpty()) return null;
        // Reads default_field and query by name instead of taking the first entry; either one may
        // be absent and then becomes an empty string in the DTO.
        JsonObject termJsonObject = term.get().getAsJsonObject();
        return new QueryConditionDto(
                Optional.ofNullable(termJsonObject.get("default_field")).map(JsonElement::getAsString).orElse(null),
                Optional.ofNullable(termJsonObject.get("query")).map(JsonElement::getAsString).orElse(null));
    }),
    /**
     * Produces {"match":{field:{"query":value}}}; MATCH_PHRASE uses the same shape under its own
     * key.
     */
    MATCH("match", conditionDto -> {
        if (StringUtils.isBlank(conditionDto.getField())) return null;
        JsonObject v = new JsonObject();
        v.addProperty("query", conditionDto.getValue());
        JsonObject f = new JsonObject();
        f.add(conditionDto.getField(), v);

        JsonObject jsonObject = new JsonObject();
        jsonObject.add("match", f);
        return jsonObject;
    }, jsonElement -> {
        Optional<JsonElement> term  = JsonUtil.getByPath(jsonElement, "match");
        if (term.isEmpty()) return null;
        Optional<Map.Entry<String, JsonElement>> field = term.get().getAsJsonObject().entrySet().stream().findFirst();
        if (field.isEmpty()) return null;
        // Expects the long form, so a short form such as {"title":"x"} makes getAsJsonObject
        // throw. A missing query key gives null.
        String query = field.map(Map.Entry::getValue).map(JsonElement::getAsJsonObject).map(i -> i.get("query")).map(JsonElement::getAsString).orElse(null);
        return new QueryConditionDto(field.get().getKey(), query);
    }),
    MATCH_PHRASE("match_phrase", conditionDto -> {
        if (StringUtils.isBlank(conditionDto.getField())) return null;
        JsonObject v = new JsonObject();
        v.addProperty("query", conditionDto.getValue());
        JsonObject f = new JsonObject();
        f.add(conditionDto.getField(), v);

        JsonObject jsonObject = new JsonObject();
        jsonObject.add("match_phrase", f);
        return jsonObject;
    }, jsonElement -> {
        Optional<JsonElement> term  = JsonUtil.getByPath(jsonElement, "match_phrase");
        if (term.isEmpty()) return null;
        Optional<Map.Entry<String, JsonElement>> field = term.get().getAsJsonObject().entrySet().stream().findFirst();
        if (field.isEmpty()) return null;
        String query = field.map(Map.Entry::getValue).map(JsonElement::getAsJsonObject).map(i -> i.get("query")).map(JsonElement::getAsString).orElse(null);
        return new QueryConditionDto(field.get().getKey(), query);
    }),
    /**
     * Same shape as FUZZY: the value sits under a value key inside the field's object.
     */
    prefix("prefix", conditionDto -> {
        if (StringUtils.isBlank(conditionDto.getField())) return null;
        JsonObject v = new JsonObject();
        v.addProperty("value", conditionDto.getValue());
        JsonObject f = new JsonObject();
        f.add(conditionDto.getField(), v);

        JsonObject jsonObject = new JsonObject();
        jsonObject.add("prefix", f);
        return jsonObject;
    }, jsonElement -> {
        Optional<JsonElement> term  = JsonUtil.getByPath(jsonElement, "prefix");
        if (term.isEmpty()) return null;
        Optional<Map.Entry<String, JsonElement>> field = term.get().getAsJsonObject().entrySet().stream().findFirst();
        if (field.isEmpty()) return null;
        // A missing value key gives null, but a primitive in place of the field's object makes
        // getAsJsonObject throw.
        String value = field.map(Map.Entry::getValue).map(JsonElement::getAsJsonObject).map(i -> i.get("value")).map(JsonElement::getAsString).orElse(null);
        return new QueryConditionDto(field.get().getKey(), value);
    }),
    FUZZY("fuzzy", conditionDto -> {
        if (StringUtils.isBlank(conditionDto.getField())) return null;
        JsonObject v = new JsonObject();
        v.addProperty("value", conditionDto.getValue());
        JsonObject f = new JsonObject();
        f.add(conditionDto.getField(), v);

        JsonObject jsonObject = new JsonObject();
        jsonObject.add("fuzzy", f);
        return jsonObject;
    }, jsonElement -> {
        Optional<JsonElement> term  = JsonUtil.getByPath(jsonElement, "fuzzy");
        if (term.isEmpty()) return null;
        Optional<Map.Entry<String, JsonElement>> field = term.get().getAsJsonObject().entrySet().stream().findFirst();
        if (field.isEmpty()) return null;
        String value = field.map(Map.Entry::getValue).map(JsonElement::getAsJsonObject).map(i -> i.get("value")).map(JsonElement::getAsString).orElse(null);
        return new QueryConditionDto(field.get().getKey(), value);
    });

    /**
     * Keyword that apply matches on, and that each generator and parser uses as the top-level JSON
     * key.
     */
    private final String type;
    /**
     * Builds the JSON clause from a condition, and may return null when required input is blank.
     */
    private final Function<QueryConditionDto, JsonObject> gen;
    /**
     * Reads a clause back into a condition, returning null when the keyword key or its first entry
     * is missing.
     */
    private final Function<JsonElement, QueryConditionDto> parse;


    EDQLQueryType(String type, Function<QueryConditionDto, JsonObject> gen, Function<JsonElement, QueryConditionDto> parse) {
        this.type = type;
        this.gen = gen;
        this.parse = parse;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Looks up the constant whose keyword equals type exactly, so "TERM" does not match "term",
     * and runs its generator. An unknown or null type and a generator returning null all give an
     * empty Optional, because Optional.map drops a null result.
     */
    public static Optional<JsonObject> apply(String type, QueryConditionDto queryConditionDto) {
        return Arrays.stream(EDQLQueryType.values())
                .filter(i -> i.getType().equals(type)).findFirst().map(i -> i.gen.apply(queryConditionDto));
    }

    /**
     * Runs this constant's parser without checking which kind the element is. Each parser first
     * looks up its own keyword with JsonUtil.getByPath and returns null when that lookup is empty.
     */
    public QueryConditionDto parse(JsonElement j) {
        return this.parse.apply(j);
    }

    /**
     * Flat holder for one condition: value pairs with range, and value2 pairs with range2 for
     * two-sided ranges.
     */
    public static class QueryConditionDto {
        private String field;
        private String range;
        private String range2;
        private String value;
        private String value2;

        /**
         * Trims field and value and turns null into an empty string; range, range2 and value2 stay
         * null.
         */
        public QueryConditionDto(String field, String value) {
            this.field = StringUtils.trimToEmpty(field);
            this.value = StringUtils.trimToEmpty(value);
        }

        /**
         * Trims all five inputs, so a null bound symbol or value becomes an empty string.
         */
        public QueryConditionDto(String field, String range, String range2, String value, String value2) {
            this.field = StringUtils.trimToEmpty(field);
            this.range = StringUtils.trimToEmpty(range);
            this.range2 = StringUtils.trimToEmpty(range2);
            this.value = StringUtils.trimToEmpty(value);
            this.value2 = StringUtils.trimToEmpty(value2);
        }

        /**
         * Leaves every field null, and the generators' isBlank checks treat null the same as
         * blank.
         */
        public QueryConditionDto() {
        }

        public String getField() {
            return field;
        }

        public String getRange() {
            return range;
        }

        public String getRange2() {
            return range2;
        }

        public String getValue() {
            return value;
        }

        public String getValue2() {
            return value2;
        }
    }

    /**
     * Takes five arguments and returns R; apply lists its parameters as a, b, d, c, e, so the
     * third parameter has type D and the fourth has type C.
     */
    @FunctionalInterface
    public interface Function5<A, B, C, D, E, R> {
        R apply(A a, B b, D d, C c, E e);
    }
}
