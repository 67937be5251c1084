/*
 * Flattens JSON into table rows and provides shared Gson instances and lenient parsing helpers.
 * Each row is a map from column to text, and its "name" entry decides which cells join into one
 * row. mapToRows is the entry point: it calls mapProps, which walks an object recursively, splits
 * out "buckets" through extractBuckets, pads rows with fillNestArrays and joins buckets to rows
 * with mergeBucketsAndRows; "properties" and "fields" members go through mapNestObject. Rows are
 * merged by name at several steps, with later values winning. The parsing helpers strip trailing
 * commas with TRAILING_COMMA before reading, and both Gson instances write TableBigDecimal as its
 * toString text.
 */
package com.github.peldalor.edql.runner.visual.utils;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;
import com.google.common.collect.Streams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsonUtil {

    /**
     * Key segments that removePrefix and removeSuffix strip from names and columns.
     * StringUtils.replace removes every occurrence, not only the one at the start or end.
     */
    public static final HashSet<String> PREFIXES = Sets.newHashSet("fields.", "properties.");
    public static final HashSet<String> SUFFIXES = Sets.newHashSet(".fields", ".properties");
    /** A string literal (kept as group 1) or a comma before a closing brace or bracket (dropped). */
    private static final String TRAILING_COMMA = "(\"(?:\\\\.|[^\"\\\\])*\")|,(?=\\s*[}\\]])";

    /**
     * 将记录映射成 table 结构
     *
     * @param prefix 前缀
     * @param element json 对象
     * @return table 结构
     */
    public static List<Map<String, String>> mapProps(String prefix, JsonElement element) {
        // The element must be a JSON object, because getAsJsonObject throws otherwise. Trace with
        // prefix "" and {"a":1,"b":{"c":2}}: a gives {name:"", a:"1"}, and b recurses with prefix
        // "b" and gives {name:"b", b.c:"2"}. So a leaf row is named after the prefix of its
        // enclosing object, not after its own key.
        JsonObject props = element.getAsJsonObject();
        // Rows are grouped by "name" so that each group can be merged into one map below. The
        // "buckets" member is left to extractBuckets.
        Map<String, List<Map<String, String>>> rowsByName = props.entrySet().stream()
            .filter(i -> !i.getKey().equalsIgnoreCase("buckets"))
            .flatMap(i -> {
                String keyName = i.getKey();
                JsonElement value = i.getValue();
                String pre = null;
                // Under a non-blank prefix the key is qualified, so "hits" under "result" becomes
                // "result.hits". "type" and "ignore_above" are never qualified.
                if (isNeedPrefix(prefix, keyName)) {
                    pre = prefix + "." + keyName;
                } else {
                    pre = keyName;
                }
                // An array of objects is expanded; any other array, e.g. of strings, is one value.
                if (value.isJsonArray() && Streams.stream(value.getAsJsonArray()).allMatch(JsonElement::isJsonObject)) {
                    // An empty array passes allMatch and therefore yields no rows at all.
                    JsonArray asJsonArray = value.getAsJsonArray();
                    String finalPre = pre;
                    // The rows each object yields are renamed pre.index, such as "hits.0", which
                    // overwrites the name the recursion set.
                    return IntStream.range(0, asJsonArray.size()).mapToObj(in -> {
                        JsonElement jsonElement = asJsonArray.get(in);
                        return mapProps(finalPre, jsonElement)
                            .stream().peek(t -> t.put("name", finalPre + "." + in));
                    }).flatMap(Function.identity());
                } else {
                    if (value.isJsonObject()) {
                        // A "properties" or "fields" object holds one object per child name.
                        // mapNestObject names the rows after those children instead of qualifying
                        // them with this key.
                        if (StringUtils.equalsIgnoreCase(keyName, "properties") || StringUtils.equalsIgnoreCase(keyName, "fields")) {
                            return mapNestObject(keyName, value);
                        } else {
                            return mapProps(pre, value.getAsJsonObject()).stream();
                        }
                    } else {
                        HashMap<String, String> values = new HashMap<>();
                        // JSON null gives no row, so its column is absent rather than empty.
                        if (value instanceof JsonNull) {
                            return Stream.empty();
                        }
                        // The row is named by the enclosing prefix, so all leaves of one object
                        // share one row after grouping.
                        values.put("name", prefix);
                        if (value instanceof JsonObject || value instanceof JsonArray) {
                            values.put(pre, value.toString());
                        } else {
                            values.put(pre, value.getAsString());
                        }
                        return Stream.of(values);
                    }
                }
            }).collect(Collectors.groupingBy(i -> i.get("name")));
        // Merges each name group into one row. When a column repeats, the later map wins.
        List<Map<String, String>> rows = rowsByName.values().stream()
            .map(i -> i.stream()
                .flatMap(e -> e.entrySet().stream())
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (s, s2) -> s2))).collect(Collectors.toList());

        List<Map<String, String>> filledRows = fillNestArrays(rows);

        List<Map<String, String>> buckets = extractBuckets(prefix, props);

        List<Map<String, String>> maps = mergeBucketsAndRows(filledRows, buckets);
        // distinct drops rows that came out equal, such as the copies of an unmatched row that
        // fillNestArrays adds once per base row.
        return maps.stream().distinct().collect(Collectors.toList());
    }

    /**
     * 将 key 项不是最大数的补齐
     * "allocatedMemoryBytes": "0",
     * "allocatedMemoryMaxBytes": "0",
     * "allocatedObjectCount": "0",
     * "deallocatedMemoryBytes": "0",
     * "deallocatedMemoryMaxBytes": "0",
     * "deallocatedObjectCount": "0",
     * "nest_type": "fields",
     * "reservedMemoryBytes": "0",
     * "reservedMemoryMaxBytes": "0",
     * "type": "long",
     *
     * @param rows 键值
     * @return 键值
     */
    private static List<Map<String, String>> fillNestArrays(List<Map<String, String>> rows) {
        // Rows are grouped by column count, and only rows with the largest count act as base rows.
        // Trace: base {name:"x.y", k1, k2} and smaller {name:"x", t:"long"}. Since "x.y" starts
        // with "x", the base gains t and keeps the name "x.y". A smaller row whose name is blank
        // or not a prefix is added to the result instead, once for each base row it fails to
        // match.
        Map<Integer, List<Map<String, String>>> sizeMaps = rows.stream().collect(Collectors.groupingBy(Map::size));
        Optional<Integer> maxOptional = sizeMaps.keySet().stream().max(Integer::compareTo);
        // With no rows there are no sizes, so the list is returned unchanged.
        if (maxOptional.isEmpty()) {
            return rows;
        }
        Integer maxSize = maxOptional.get();
        Set<Integer> fillSizes = sizeMaps.keySet().stream().filter(i -> !i.equals(maxSize)).collect(Collectors.toSet());

        ArrayList<Map<String, String>> result = new ArrayList<>();
        for (Map<String, String> baseRow : sizeMaps.get(maxSize)) {
            for (Integer fillSize : fillSizes) {
                String name = baseRow.get("name");
                List<Map<String, String>> maps = sizeMaps.get(fillSize);
                for (Map<String, String> m : maps) {
                    String mname = m.get("name");
                    if (StringUtils.isNotBlank(mname) && name.startsWith(mname)) {
                        baseRow.putAll(m);
                        // putAll may have copied the smaller row's name over the base row's name,
                        // so the base row's own name is put back.
                        baseRow.put("name", name);
                    } else {
                        result.add(m);
                    }
                }
            }
        }
        // Base rows come last, after every unmatched smaller row.
        result.addAll(sizeMaps.get(maxSize));
        return result;
    }

    /**
     * 合并 buckets 与整体
     * "aggregations": {
     * "result": {
     * "doc_count_error_upper_bound": "0",
     * "sum_other_doc_count": "0",
     * "buckets": [
     * {
     * "key": "default",
     * "doc_count": "...",
     * "total_size": {
     * "buckets": [
     * {
     * "key": "5",
     * "doc_count": "..."
     * }
     * ]
     * }
     * }
     * ]
     * }
     * }
     * <p>
     * TO
     * <p>
     * key, doc_count, key, doc_count,
     * default, "...", 5, "..."
     *
     * @param rows    数据的各项 map
     * @param buckets 数据的聚合 map
     * @return 数据
     */
    @NotNull
    private static List<Map<String, String>> mergeBucketsAndRows(List<Map<String, String>> rows, List<Map<String, String>> buckets) {
        // With no buckets the rows pass through unchanged, and with no rows the buckets do.
        if (CollectionUtils.isEmpty(buckets)) {
            return rows;
        }
        if (CollectionUtils.isEmpty(rows)) {
            return buckets;
        }
        // Every bucket is paired with every name group, so 2 buckets and 3 groups give 6 rows.
        Map<String, List<Map<String, String>>> groups = rows.stream().collect(Collectors.groupingBy(i -> i.get("name")));
        ArrayList<Map<String, String>> maps = new ArrayList<>();
        for (Map<String, String> bucket : buckets) {
            for (Map.Entry<String, List<Map<String, String>>> e : groups.entrySet()) {
                Map<String, String> groupRow = e.getValue().stream().flatMap(j -> j.entrySet().stream())
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (s, s2) -> s2));
                // The bucket is applied again after the group, so on shared columns, including
                // "name", the bucket's value wins. The first copy only seeds the map.
                Map<String, String> m = new HashMap<>(bucket);
                m.putAll(groupRow);
                m.putAll(bucket);
                maps.add(m);
            }
        }
        return maps;
    }

    /**
     * 提取聚合 buckets 相关内容
     *
     * @param prefix 前缀
     * @param props json 对象
     * @return 聚合对象
     */
    private static List<Map<String, String>> extractBuckets(String prefix, JsonObject props) {
        // Trace with prefix "" and buckets [{"key":"default","doc_count":5}]: pre is "buckets",
        // and the element gives {name:"buckets", buckets.key:"default", buckets.doc_count:"5"}.
        // The index then renames it "buckets.0", so each bucket stays a separate row.
        return props.entrySet().stream()
            .filter(i -> i.getKey().equalsIgnoreCase("buckets"))
            .flatMap(i -> {
                String keyName = i.getKey();
                JsonElement value = i.getValue();
                String pre = null;
                if (isNeedPrefix(prefix, keyName)) {
                    pre = prefix + "." + keyName;
                } else {
                    pre = keyName;
                }
                // Each element must be an object for the mapProps call. A "buckets" value that is
                // not an array gives no rows.
                if (value.isJsonArray()) {
                    JsonArray asJsonArray = value.getAsJsonArray();
                    String finalPre = pre;
                    return IntStream.range(0, asJsonArray.size()).mapToObj(in -> {
                        JsonElement jsonElement = asJsonArray.get(in);
                        return mapProps(finalPre, jsonElement)
                            .stream().peek(t -> {
                                String name = t.get("name");
                                if (StringUtils.isBlank(name)) {
                                    t.put("name", finalPre + "." + in);
                                } else {
                                    t.put("name", name + "." + in);
                                }
                            });
                    }).flatMap(Function.identity());
                } else {
                    return Stream.empty();
                }
            }).collect(Collectors.toList());
    }

    @NotNull
    private static Stream<Map<String, String>> mapNestObject(String keyName, JsonElement value) {
        // Trace for "properties": {"age": {"type": "long"}}. mapProps("properties", {type:long})
        // gives {name:"properties", type:"long"}, because "type" is never qualified, and the child
        // key then makes the name "age.properties". Each child value must be an object.
        return value.getAsJsonObject().entrySet().stream()
            .flatMap(e -> {
                List<Map<String, String>> rows = mapProps(keyName, e.getValue().getAsJsonObject());
                rows.forEach(j -> {
                    String name = j.get("name");
                    if (StringUtils.isBlank(name)) {
                        j.put("name", e.getKey());
                    } else {
                        j.put("name", e.getKey() + "." + name);
                    }
                });
                return rows.stream();
            });
    }

    /**
     * 判断是否需要追加前缀
     *
     * @param prefix  前缀
     * @param keyName key 名称
     * @return 是否需要追加前缀
     */
    public static boolean isNeedPrefix(String prefix, String keyName) {
        // The check is case-sensitive. A null or blank prefix also returns false.
        if (Arrays.asList("type", "ignore_above").contains(keyName)) {
            return false;
        }
        return StringUtils.isNoneBlank(prefix);
    }

    /**
     * 将 json 的 key value 转换到数据内成
     *
     * @param entry json kv
     * @return table 结构
     */
    public static List<Map<String, String>> mapToRows(Map.Entry<String, JsonElement> entry) {
        // Continuing the mapNestObject trace under the root key "mapping": the name
        // "age.properties" becomes "mapping.age", and the row gains nest_type "properties".
        String rootKey = entry.getKey();
        JsonElement element = entry.getValue();
        // A non-object value becomes one row keyed by the root key, with no "name" column. Null
        // and arrays are given as JSON text.
        if (!element.isJsonObject()) {
            return Collections.singletonList(ImmutableMap.of(rootKey, element.isJsonPrimitive() ? element.getAsString() : element.toString()));
        }
        List<Map<String, String>> rows = mapProps("", element);

        for (Map<String, String> row : rows) {
            String name = row.get("name");
            if (StringUtils.isNotBlank(name)) {
                row.put("name", rootKey + "." + removeSuffix(name));
            } else {
                row.put("name", rootKey);
            }
            // nest_type is decided from the name as it was before the rewrite, because
            // removeSuffix strips the very suffix tested here.
            if (name.endsWith(".properties")) {
                row.put("nest_type", "properties");
            }
            if (name.endsWith(".fields")) {
                row.put("nest_type", "fields");
            }
            // Loops over a copy of the keys because the body adds and removes keys. A column such
            // as "properties.index" from a nested mapping becomes "index".
            for (String key : new ArrayList<>(row.keySet())) {
                boolean isStartsWith = PREFIXES.stream().anyMatch(key::startsWith);
                if (isStartsWith) {
                    String s = row.get(key);
                    row.put(removePrefix(key), s);
                    row.remove(key);
                }
            }

        }
        // Rewritten names can now coincide, so rows are merged by name once more, with later
        // values winning.
        return rows.stream().collect(Collectors.groupingBy(i -> i.get("name"))).values().stream()
            .map(i -> i.stream()
                .flatMap(j -> j.entrySet().stream())
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (s1, s2) -> s2))).collect(Collectors.toList());
    }

    @Nullable
    private static String removeSuffix(String name) {
        // Removes every occurrence, so "a.fields.b" becomes "a.b".
        for (String s : SUFFIXES) {
            name = StringUtils.replace(name, s, "");
        }
        return name;
    }

    @Nullable
    private static String removePrefix(String name) {
        for (String s : PREFIXES) {
            name = StringUtils.replace(name, s, "");
        }
        return name;
    }

    public static boolean isJson(String text) {
        try {
            // Trailing commas outside strings are dropped, so "[1,2,]" is read as "[1,2]". Any
            // failure, including null text, returns false.
            PRETTY_GSON.fromJson(text.replaceAll(TRAILING_COMMA, "$1"), JsonElement.class);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * JsonSerializer<TableBigDecimal> 自定义 TableBigDecimal 序列化方法, 输出其 toString
     */
    public static final Gson PRETTY_GSON =
        new GsonBuilder()
            .registerTypeAdapter(
                TableBigDecimal.class,
                new JsonSerializer<TableBigDecimal>() {
                    @Override
                    public JsonElement serialize(
                        TableBigDecimal tableBigDecimal,
                        Type type,
                        JsonSerializationContext jsonSerializationContext) {
                        // Writes the decimal as a JSON string holding its toString, not as a JSON
                        // number.
                        return new JsonPrimitive(tableBigDecimal.toString());
                    }
                })
            .setPrettyPrinting()
            .setLenient()
            .serializeNulls()
            .disableHtmlEscaping()
            .create();

    /**
     * Same setup as PRETTY_GSON but on a single line and with Gson's default HTML escaping left
     * on, so characters such as < are written as escapes.
     */
    public static final Gson MINIFY_GSON =
        new GsonBuilder()
            .registerTypeAdapter(
                TableBigDecimal.class,
                new JsonSerializer<TableBigDecimal>() {
                    @Override
                    public JsonElement serialize(
                        TableBigDecimal tableBigDecimal,
                        Type type,
                        JsonSerializationContext jsonSerializationContext) {
                        return new JsonPrimitive(tableBigDecimal.toString());
                    }
                })
            .setLenient()
            .serializeNulls()
            .create();

    /**
     * For null, Gson returns the text "null". If serialization throws, the object's own toString
     * is returned.
     */
    public static String minifyPrint(Object o) {
        try {
            return MINIFY_GSON.toJson(o);
        } catch (Exception ex) {
            return o.toString();
        }
    }

    public static String prettyPrint(Object o) {
        if (Objects.isNull(o)) {
            return null;
        }
        try {
            // A string is reparsed as a JSON object and reindented. If it isn't an object, the
            // catch returns the string unchanged.
            if (o instanceof String) {
                return PRETTY_GSON.toJson(parseJson((String) o));
            }
            return PRETTY_GSON.toJson(o);
        } catch (Exception ex) {
            return o.toString();
        }
    }

    /**
     * Reads one object from the text after trailing commas are removed, so the input must hold an
     * object. A checked IOException, which includes malformed input, is rethrown as a
     * RuntimeException.
     */
    public static JsonObject parseJson(String str) {
        try {
            JsonReader jsonReader =
                new JsonReader(new StringReader(str.replaceAll(TRAILING_COMMA, "$1")));
            jsonReader.setLenient(true);
            return PRETTY_GSON.getAdapter(JsonObject.class).read(jsonReader);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Array counterpart of parseJson, with the same comma stripping and error wrapping.
     */
    public static JsonArray parseJsonArr(String str) {
        try {
            JsonReader jsonReader =
                new JsonReader(new StringReader(str.replaceAll(TRAILING_COMMA, "$1")));
            jsonReader.setLenient(true);
            return PRETTY_GSON.getAdapter(JsonArray.class).read(jsonReader);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Walks dot-separated keys, so "a.b" on {"a":{"b":5}} gives 5. A missing key, JSON null or a
     * non-object root gives empty. The walk stops at the first non-object value and returns it,
     * and a path that ends on an object returns that object.
     */
    public static Optional<JsonElement> getByPath(JsonElement e, String path) {
        if (e == null) {
            return Optional.empty();
        }
        if (!(e instanceof JsonObject)) {
            return Optional.empty();
        }
        JsonObject obj = (JsonObject) e;
        String[] seg = path.split("\\.");

        for (String key : seg) {
            if (obj == null) {
                return Optional.empty();
            }

            JsonElement ele = obj.get(key);
            if (ele == null) {
                return Optional.empty();
            }

            if (ele instanceof JsonNull) {
                return Optional.empty();
            }

            if (!ele.isJsonObject()) {
                return Optional.of(ele);
            }

            obj = ele.getAsJsonObject();
        }
        return Optional.of(obj);
    }

    /**
     * Strips trailing commas the same way as isJson but is true only for a JSON object. Arrays,
     * primitives and any failure all give false.
     */
    public static boolean isJsonObject(String text) {
        try {
            JsonElement jsonElement = PRETTY_GSON.fromJson(text.replaceAll(TRAILING_COMMA, "$1"), JsonElement.class);
            if (!jsonElement.isJsonObject()) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static void extractByPath(JsonObject jsonObject, String path) {

    }
}
