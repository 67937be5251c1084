/*
 * Walks an EDQL file's PSI tree and evaluates it into Gson values. run chooses between the whole
 * file and the prologue plus one target. statement handles the lines that change state (variables,
 * functions, connection values, imports) and passes expressions to value, which recurses over the
 * expression kinds. State lives in three maps: connection, functions by name, and scope for
 * variables; object literals and calls swap scope for a copy and restore it on exit. send builds
 * the HTTP request for an action, adds auth from connection, and reports it to the Output unless
 * quiet is set.
 */
package com.github.peldalor.edql.runner;

import com.github.peldalor.edql.runner.visual.utils.AuthUtil;
import com.github.peldalor.flex.parser.psi.EDQLActionExpr;
import com.github.peldalor.flex.parser.psi.EDQLArray;
import com.github.peldalor.flex.parser.psi.EDQLBind;
import com.github.peldalor.flex.parser.psi.EDQLEchoExpr;
import com.github.peldalor.flex.parser.psi.EDQLExpr;
import com.github.peldalor.flex.parser.psi.EDQLForExpr;
import com.github.peldalor.flex.parser.psi.EDQLFunctionDef;
import com.github.peldalor.flex.parser.psi.EDQLFunctionInvokeExpr;
import com.github.peldalor.flex.parser.psi.EDQLIdentifier0;
import com.github.peldalor.flex.parser.psi.EDQLIfelse;
import com.github.peldalor.flex.parser.psi.EDQLImportop;
import com.github.peldalor.flex.parser.psi.EDQLLoadop;
import com.github.peldalor.flex.parser.psi.EDQLMember;
import com.github.peldalor.flex.parser.psi.EDQLObj;
import com.github.peldalor.flex.parser.psi.EDQLObjvar;
import com.github.peldalor.flex.parser.psi.EDQLOutervar;
import com.github.peldalor.flex.parser.psi.EDQLParam;
import com.github.peldalor.flex.parser.psi.EDQLParams;
import com.github.peldalor.flex.parser.psi.EDQLTypes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.apache.commons.lang3.StringUtils;
import software.amazon.awssdk.http.SdkHttpMethod;
import software.amazon.awssdk.http.SdkHttpRequest;
import software.amazon.awssdk.http.auth.aws.signer.AwsV4HttpSigner;
import software.amazon.awssdk.identity.spi.AwsCredentialsIdentity;
import software.amazon.awssdk.identity.spi.AwsSessionCredentialsIdentity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Runs EDQL statements as the language page says: header and auth lines set the connection, var
 * binds names, function defines and calls, for/if/echo/import/readJSON, and every action sends one
 * HTTP request whose answer goes to the output as one result (and is the action's value).
 */
public class EDQLInterpreter {
    /** Where a run's results and echo output go. */
    public interface Output {
        /**
         * requestText is the method and path, followed by the body lines when there is a body;
         * responseBody is the raw response text.
         */
        void result(String requestText, String responseBody);

        /**
         * Receives an echoed value: strings arrive without quotes, any other value as JSON text.
         */
        void echo(String text);
    }

    /** Ends a run: transport failure, unknown variable or function, missing HOST, syntax error. */
    public static class EDQLRunException extends RuntimeException {
        public EDQLRunException(String message) {
            super(message);
        }
    }

    /**
     * Nulls are kept and HTML characters are not escaped, so an object like {"a":null,"q":"<b>"}
     * is sent as written.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final HttpClient HTTP = HttpClient.newHttpClient();
    /**
     * Matches $ and a name that starts with a letter, _ or @ and may go on with letters, digits,
     * _, -, ., @ and *. With index bound to "logs", the path /$index/_search becomes
     * /logs/_search.
     */
    private static final Pattern PATH_VARIABLE = Pattern.compile("\\$([A-Za-z_@][A-Za-z0-9_\\-.@*]*)");
    /**
     * runPrologue runs only top-level statements of these kinds and skips every other kind.
     */
    private static final TokenSet PROLOGUE = TokenSet.create(EDQLTypes.HEADER_EXPR, EDQLTypes.AUTH_EXPR,
            EDQLTypes.IMPORTOP, EDQLTypes.OUTERVAR, EDQLTypes.FUNCTION_DEF);

    private final Output output;
    private final Map<String, String> connection = new HashMap<>();
    private final Map<String, EDQLFunctionDef> functions = new HashMap<>();
    /**
     * Not final: object literals and function calls replace it with a copy and put the outer map
     * back when they finish.
     */
    private Map<String, JsonElement> scope = new HashMap<>();
    /**
     * When set, send still sends the request but does not call Output.result.
     */
    private boolean quiet;

    public EDQLInterpreter(Output output) {
        this.output = output;
    }

    /** The whole file when target is null, else the file's prologue and then the target alone. */
    public void run(PsiFile file, PsiElement target) {
        if (Objects.isNull(target)) {
            // Runs each top-level statement in order; the first EDQLRunException ends the run.
            statements(file);
        } else {
            // The prologue runs first so the target sees the file's connection values, functions
            // and variables.
            runPrologue(file);
            statement(target);
        }
    }

    /** The file's header, auth, import, var and function statements, sending no result. */
    public void runPrologue(PsiFile file) {
        // The old flag is put back in finally. A nested prologue, such as an import run inside a
        // prologue, therefore does not turn quiet off early, and a failing statement does not
        // leave it on.
        boolean wasQuiet = quiet;
        quiet = true;
        try {
            for (PsiElement child : children(file)) {
                if (PROLOGUE.contains(child.getNode().getElementType())) {
                    statement(child);
                }
            }
        } finally {
            quiet = wasQuiet;
        }
    }

    /** Sets a connection value (HOST, Timeout or an auth key) as a header or auth line does. */
    public void putConnection(String key, String value) {
        connection.put(key, value);
    }

    /** Sends the action and gives the response body. */
    public String send(EDQLActionExpr action) {
        // The method is the text of the action's first token, e.g. GET.
        String method = action.getFirstChild().getText();
        // $name parts of the path are replaced before sending; an unknown name ends the run, and
        // an action with no path goes to the host root.
        String path = Objects.isNull(action.getIdentifier0()) ? "" : substitute(action.getIdentifier0().getText());
        // Each body object becomes one JSON line ending in a line break, so two objects give two
        // lines of newline-delimited JSON.
        String body = action.getObjList().stream().map(o -> GSON.toJson(value(o)) + "\n").collect(Collectors.joining());
        String host = connection.get("HOST");
        if (StringUtils.isBlank(host)) {
            throw new EDQLRunException("No HOST: add a line such as HOST \"http://127.0.0.1:9200\"");
        }
        // Host and path are joined by exactly one slash, whether or not the host ends with a slash
        // or the path starts with one.
        URI uri = URI.create(StringUtils.removeEnd(host, "/") + "/" + StringUtils.removeStart(path, "/"));
        String contentType = path.contains("_bulk") ? "application/x-ndjson" : "application/json";
        HttpRequest.Builder request = HttpRequest.newBuilder(uri)
                .method(method, body.isEmpty() ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body))
                .header("Content-Type", contentType);
        // The timeout is set only when the value is all digits and is read as seconds; a blank or
        // non-numeric value sets none.
        if (StringUtils.isNumeric(connection.get("Timeout"))) {
            request.timeout(Duration.ofSeconds(Long.parseLong(connection.get("Timeout"))));
        }
        // Auth is added after method, URI, content type and body are fixed, because the signer
        // covers all of them.
        authorize(request, method, uri, contentType, body);
        String responseBody;
        try {
            // Every HTTP status is accepted; an error response comes back as the body like any
            // other.
            HttpResponse<String> response = HTTP.send(request.build(), HttpResponse.BodyHandlers.ofString());
            responseBody = response.body();
        } catch (IOException ex) {
            throw new EDQLRunException("Request " + method + " " + uri + " failed: " + ex);
        } catch (InterruptedException ex) {
            // The interrupt flag is restored before the run ends, so callers further up can still
            // see it.
            Thread.currentThread().interrupt();
            throw new EDQLRunException("Request " + method + " " + uri + " interrupted");
        }
        if (!quiet) {
            output.result(method + " " + path + (body.isEmpty() ? "" : "\n" + body), responseBody);
        }
        return responseBody;
    }

    /**
     * Applies only the first matching scheme. A region means SigV4 signing for service "es" with
     * key ID and secret, plus the session token when one is set. Otherwise an Authorization value
     * is sent as is. Otherwise username and password go as Basic, and otherwise key ID and secret
     * go as ApiKey.
     */
    private void authorize(HttpRequest.Builder request, String method, URI uri, String contentType, String body) {
        String region = connection.get(AuthUtil.AWS_REGION);
        String keyId = connection.get(AuthUtil.API_KEY_ID);
        String keySecret = connection.get(AuthUtil.API_KEY_SECRET);
        if (StringUtils.isNotBlank(region)) {
            String token = connection.get(AuthUtil.API_SESSION_TOKEN);
            AwsCredentialsIdentity identity = StringUtils.isBlank(token) ? AwsCredentialsIdentity.create(keyId, keySecret)
                    : AwsSessionCredentialsIdentity.create(keyId, keySecret, token);
            SdkHttpRequest unsigned = SdkHttpRequest.builder().method(SdkHttpMethod.fromValue(method)).uri(uri)
                    .putHeader("Content-Type", contentType).build();
            byte[] payload = body.getBytes(StandardCharsets.UTF_8);
            SdkHttpRequest signed = AwsV4HttpSigner.create().sign(r -> r.identity(identity).request(unsigned)
                    .payload(() -> new ByteArrayInputStream(payload))
                    .putProperty(AwsV4HttpSigner.SERVICE_SIGNING_NAME, "es")
                    .putProperty(AwsV4HttpSigner.REGION_NAME, region)).request();
            // Copies the signer's headers except Host and Content-Type: java.net.http does not
            // allow a Host header, and Content-Type is already set. Only the first value of each
            // header is copied.
            signed.headers().forEach((name, values) -> {
                if (!name.equalsIgnoreCase("Host") && !name.equalsIgnoreCase("Content-Type")) {
                    request.header(name, values.get(0));
                }
            });
        } else if (StringUtils.isNotBlank(connection.get(AuthUtil.AUTHORIZATION))) {
            request.header("Authorization", connection.get(AuthUtil.AUTHORIZATION));
        } else if (StringUtils.isNotBlank(connection.get(AuthUtil.USERNAME))) {
            // USERNAME u with PASSWORD p gives "Basic dTpw"; with no password the encoded text is
            // u: alone.
            request.header("Authorization", "Basic " + base64(connection.get(AuthUtil.USERNAME) + ":"
                    + StringUtils.defaultString(connection.get(AuthUtil.PASSWORD))));
        } else if (StringUtils.isNotBlank(keyId)) {
            request.header("Authorization", "ApiKey " + base64(keyId + ":" + StringUtils.defaultString(keySecret)));
        }
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Each match is replaced by its variable's text form. quoteReplacement keeps any $ or \ in a
     * value literal instead of reading it as a group reference.
     */
    private String substitute(String path) {
        Matcher matcher = PATH_VARIABLE.matcher(path);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            matcher.appendReplacement(result, Matcher.quoteReplacement(text(lookup(matcher.group(1)))));
        }
        return matcher.appendTail(result).toString();
    }

    /**
     * A block's value is that of its last statement, or JsonNull when the block is empty.
     */
    private JsonElement statements(PsiElement parent) {
        JsonElement last = JsonNull.INSTANCE;
        for (PsiElement child : children(parent)) {
            last = statement(child);
        }
        return last;
    }

    /**
     * Statements that only change state give JsonNull; any other element is evaluated as an
     * expression.
     */
    private JsonElement statement(PsiElement element) {
        IElementType type = element.getNode().getElementType();
        if (element instanceof PsiErrorElement) {
            throw new EDQLRunException("Syntax error at line " + line(element) + ": " + ((PsiErrorElement) element).getErrorDescription());
        } else if (element instanceof EDQLOutervar) {
            for (EDQLBind bind : ((EDQLOutervar) element).getBindList()) {
                bind(bind);
            }
        } else if (element instanceof EDQLFunctionDef) {
            // Only the definition is stored, and its body runs on each call. A later definition
            // with the same name replaces an earlier one.
            functions.put(((EDQLFunctionDef) element).getIdentifier0().getText(), (EDQLFunctionDef) element);
        } else if (type == EDQLTypes.HEADER_EXPR || type == EDQLTypes.AUTH_EXPR) {
            // The value is the last child. When it is a double-quoted string it is JSON-decoded,
            // which removes the quotes and resolves escapes; otherwise the key gets an empty
            // value.
            PsiElement string = element.getLastChild();
            connection.put(element.getFirstChild().getText(), string.getNode().getElementType() == EDQLTypes.DOUBLE_QUOTED_STRING
                    ? JsonParser.parseString(string.getText()).getAsString() : "");
        } else if (element instanceof EDQLImportop) {
            runImport((EDQLImportop) element);
        } else {
            return value(element);
        }
        return JsonNull.INSTANCE;
    }

    private void bind(EDQLBind bind) {
        if (Objects.nonNull(bind.getIdentifier0())) {
            // A bind with no expression binds JsonNull, and a bind with no name is skipped;
            // binding a name again overwrites it.
            scope.put(bind.getIdentifier0().getKey(), Objects.isNull(bind.getExpr()) ? JsonNull.INSTANCE : value(bind.getExpr()));
        }
    }

    private void runImport(EDQLImportop importop) {
        Path path = resolve(importop, importop.getDoubleQuotedString());
        // The path is looked up on the importing file's file system with a refresh, so a file
        // written since the last scan is still found.
        VirtualFile virtualFile = importop.getContainingFile().getOriginalFile().getVirtualFile().getFileSystem()
                .refreshAndFindFileByPath(path.toString());
        PsiFile imported = Objects.isNull(virtualFile) ? null : PsiManager.getInstance(importop.getProject()).findFile(virtualFile);
        if (Objects.isNull(imported)) {
            throw new EDQLRunException("import: file not found: " + path);
        }
        // Only the imported file's prologue runs, into this interpreter's own maps. Its connection
        // values, functions and variables then apply to the importing file.
        runPrologue(imported);
    }

    private Path resolve(PsiElement element, PsiElement string) {
        if (Objects.isNull(string)) {
            throw new EDQLRunException("A file name is expected at line " + line(element));
        }
        VirtualFile file = element.getContainingFile().getOriginalFile().getVirtualFile();
        Path name = Path.of(JsonParser.parseString(string.getText()).getAsString());
        // A name is resolved against the directory of the file holding the element and normalised,
        // so "../x.edql" climbs one level. A file with no virtual file uses the name as given.
        return Objects.isNull(file) ? name : Path.of(file.getParent().getPath()).resolve(name).normalize();
    }

    private JsonElement value(PsiElement element) {
        if (element instanceof EDQLActionExpr) {
            String body = send((EDQLActionExpr) element);
            try {
                // A JSON response becomes its parsed value, so later variable paths can index into
                // it; a body Gson cannot parse becomes a plain string.
                return JsonParser.parseString(body);
            } catch (RuntimeException ex) {
                return new JsonPrimitive(body);
            }
        } else if (element instanceof EDQLForExpr) {
            return runFor((EDQLForExpr) element);
        } else if (element instanceof EDQLEchoExpr) {
            JsonElement value = value(((EDQLEchoExpr) element).getExpr());
            output.echo(text(value));
            return value;
        } else if (element instanceof EDQLFunctionInvokeExpr) {
            return call((EDQLFunctionInvokeExpr) element);
        } else if (element instanceof EDQLIdentifier0) {
            EDQLIdentifier0 identifier = (EDQLIdentifier0) element;
            // The variable's value is walked by the identifier's path part, as in $r/hits/0.
            return path(lookup(identifier.getKey()), identifier.getValue());
        } else if (element instanceof EDQLObj) {
            return object((EDQLObj) element);
        } else if (element instanceof EDQLArray) {
            JsonArray array = new JsonArray();
            ((EDQLArray) element).getExprList().forEach(e -> array.add(value(e)));
            return array;
        } else if (element instanceof EDQLIfelse) {
            List<EDQLExpr> parts = ((EDQLIfelse) element).getExprList();
            // The first part is the condition, the second the then branch and the third the else
            // branch; a missing branch gives JsonNull.
            if (truthy(value(parts.get(0)))) {
                return parts.size() > 1 ? value(parts.get(1)) : JsonNull.INSTANCE;
            }
            return parts.size() > 2 ? value(parts.get(2)) : JsonNull.INSTANCE;
        } else if (element instanceof EDQLLoadop) {
            try {
                return JsonParser.parseString(Files.readString(resolve(element, ((EDQLLoadop) element).getDoubleQuotedString())));
            } catch (IOException ex) {
                throw new EDQLRunException("readJSON failed: " + ex.getMessage());
            }
        } else if (element instanceof EDQLExpr) {
            // Any other expression is evaluated from its first child.
            return literal(element.getFirstChild());
        }
        throw new EDQLRunException("Cannot run " + element.getText() + " at line " + line(element));
    }

    private JsonElement literal(PsiElement token) {
        // A child that has children of its own is evaluated as an expression; only leaf tokens are
        // read as literals.
        if (Objects.nonNull(token.getFirstChild())) {
            return value(token);
        }
        IElementType type = token.getNode().getElementType();
        if (type == EDQLTypes.TRIPLE_QUOTED_STRING) {
            // Triple-quoted text is kept raw: only the three quotes at each end are removed, and
            // backslashes stay as written.
            return new JsonPrimitive(StringUtils.removeEnd(StringUtils.removeStart(token.getText(), "\"\"\""), "\"\"\""));
        }
        // Numbers, true/false and double-quoted strings are parsed as JSON, so the token "a\"b"
        // becomes a"b.
        return type == EDQLTypes.NULL ? JsonNull.INSTANCE : JsonParser.parseString(token.getText());
    }

    private JsonObject object(EDQLObj obj) {
        JsonObject result = new JsonObject();
        if (Objects.isNull(obj.getObjinside())) {
            return result;
        }
        // Object-local variables are bound in a copy of scope, so only this object's members see
        // them. The outer map comes back in finally, even when a member fails.
        Map<String, JsonElement> outer = scope;
        scope = new HashMap<>(outer);
        try {
            for (EDQLObjvar objvar : obj.getObjinside().getObjvarList()) {
                bind(objvar.getBind());
            }
            if (Objects.nonNull(obj.getObjinside().getMembers())) {
                for (EDQLMember member : obj.getObjinside().getMembers().getMemberList()) {
                    PsiElement key = member.getFirstChild();
                    String name = key.getNode().getElementType() == EDQLTypes.DOUBLE_QUOTED_STRING
                            ? JsonParser.parseString(key.getText()).getAsString() : key.getText();
                    // Quoted keys are JSON-decoded and bare keys are used as written. A later
                    // member with the same name replaces an earlier one.
                    result.add(name, Objects.isNull(member.getExpr()) ? JsonNull.INSTANCE : value(member.getExpr()));
                }
            }
        } finally {
            scope = outer;
        }
        return result;
    }

    private JsonElement runFor(EDQLForExpr loop) {
        List<EDQLExpr> parts = loop.getExprList();
        if (Objects.isNull(loop.getIdentifier0()) || parts.isEmpty()) {
            throw new EDQLRunException("Incomplete for at line " + line(loop));
        }
        // Over an array the loop variable takes each element, over an object each key as a string;
        // any other value gives no iterations.
        JsonElement items = value(parts.get(0));
        List<JsonElement> elements = new ArrayList<>();
        if (items.isJsonArray()) {
            items.getAsJsonArray().forEach(elements::add);
        } else if (items.isJsonObject()) {
            items.getAsJsonObject().keySet().forEach(k -> elements.add(new JsonPrimitive(k)));
        }
        String name = loop.getIdentifier0().getKey();
        JsonElement last = JsonNull.INSTANCE;
        for (JsonElement element : elements) {
            // The loop variable is written into the current scope, not a copy, so after the loop
            // it stays bound to the last item.
            scope.put(name, element);
            // The if spec filters items: the body runs only for items where it is truthy.
            if (Objects.isNull(loop.getIfspec()) || truthy(value(loop.getIfspec().getExpr()))) {
                for (EDQLExpr body : parts.subList(1, parts.size())) {
                    // The body goes through statement, not value, so var and function lines inside
                    // the loop take effect.
                    last = statement(body);
                }
            }
        }
        return last;
    }

    private JsonElement call(EDQLFunctionInvokeExpr invoke) {
        String name = invoke.getIdentifier0().getText();
        EDQLFunctionDef function = functions.get(name);
        if (Objects.isNull(function)) {
            throw new EDQLRunException("Unknown function " + name + " at line " + line(invoke));
        }
        List<EDQLExpr> arguments = invoke.getExprList();
        List<EDQLParam> params = Objects.isNull(function.getParams()) ? List.of() : function.getParams().getParamList();
        // The function's scope starts as a copy of the caller's. Arguments and defaults are
        // evaluated before the swap, so they see the caller's variables. A parameter with no
        // argument takes its default, else null, and extra arguments are ignored.
        Map<String, JsonElement> called = new HashMap<>(scope);
        for (int i = 0; i < params.size(); i++) {
            EDQLParam param = params.get(i);
            JsonElement argument = i < arguments.size() ? value(arguments.get(i))
                    : Objects.nonNull(param.getExpr()) ? value(param.getExpr()) : JsonNull.INSTANCE;
            called.put(param.getIdentifier0().getKey(), argument);
        }
        Map<String, JsonElement> outer = scope;
        scope = called;
        try {
            JsonElement last = JsonNull.INSTANCE;
            for (PsiElement child : children(function)) {
                // The name and parameter list are children of the definition too; skipping them
                // leaves the body statements, and the call's value is that of the last one.
                if (!(child instanceof EDQLParams || child instanceof EDQLIdentifier0)) {
                    last = statement(child);
                }
            }
            return last;
        } finally {
            scope = outer;
        }
    }

    private JsonElement lookup(String name) {
        // A name bound to JsonNull is still known; only a name that was never bound fails.
        if (!scope.containsKey(name)) {
            throw new EDQLRunException("Unknown variable $" + name);
        }
        return scope.get(name);
    }

    /**
     * The path is split on /, and empty segments are dropped. Each segment picks an object key or,
     * when it is all digits, an array index; a miss gives JsonNull. With {"hits":[{"id":7}]},
     * hits/0/id gives 7 and hits/5/id gives null.
     */
    private static JsonElement path(JsonElement value, String path) {
        for (String key : StringUtils.split(StringUtils.defaultString(path), '/')) {
            if (value.isJsonObject() && value.getAsJsonObject().has(key)) {
                value = value.getAsJsonObject().get(key);
            } else if (value.isJsonArray() && StringUtils.isNumeric(key) && Integer.parseInt(key) < value.getAsJsonArray().size()) {
                value = value.getAsJsonArray().get(Integer.parseInt(key));
            } else {
                return JsonNull.INSTANCE;
            }
        }
        return value;
    }

    /**
     * Null, false, zero and the empty string are false; every array and every object is true, even
     * when empty.
     */
    private static boolean truthy(JsonElement value) {
        if (value.isJsonNull()) {
            return false;
        }
        if (value.isJsonPrimitive()) {
            JsonPrimitive primitive = value.getAsJsonPrimitive();
            return primitive.isBoolean() ? primitive.getAsBoolean()
                    : primitive.isNumber() ? primitive.getAsDouble() != 0 : !primitive.getAsString().isEmpty();
        }
        return true;
    }

    private static String text(JsonElement value) {
        return value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() ? value.getAsString() : GSON.toJson(value);
    }

    /**
     * Keeps only children that have children of their own, plus error elements, so leaf tokens
     * such as whitespace, comments and punctuation are skipped while syntax errors still reach
     * statement.
     */
    private static List<PsiElement> children(PsiElement parent) {
        List<PsiElement> children = new ArrayList<>();
        for (PsiElement child = parent.getFirstChild(); Objects.nonNull(child); child = child.getNextSibling()) {
            if (child.getFirstChild() != null || child instanceof PsiErrorElement) {
                children.add(child);
            }
        }
        return children;
    }

    private static int line(PsiElement element) {
        Document document = PsiDocumentManager.getInstance(element.getProject()).getDocument(element.getContainingFile());
        // Line numbers are 1-based; 0 means the file has no document.
        return Objects.isNull(document) ? 0 : document.getLineNumber(element.getTextOffset()) + 1;
    }
}
