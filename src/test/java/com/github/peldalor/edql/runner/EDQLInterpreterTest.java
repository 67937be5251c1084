/*
 * Runs small EDQL scripts through EDQLInterpreter against a local HttpServer that logs each
 * request as method, URI, Authorization header and trimmed body, and answers every request with
 * the same two-hit JSON. start boots IdeStandIn on a temp folder holding conn.edql, a HOST line
 * plus var base, which scripts may import. run writes a script, clears the shared request log,
 * runs it and returns the log joined by newlines. Echo output goes into the caller's list, and
 * results are dropped.
 */
package com.github.peldalor.edql.runner;

import com.intellij.idea.IdeStandIn;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The interpreter's rules, seen by a local HTTP capture that answers {"hits":[{"n":1},{"n":0}]}. */
class EDQLInterpreterTest {
    @TempDir
    static Path folder;
    private static IdeStandIn ide;
    private static HttpServer server;
    private static String host;
    /**
     * Shared by all tests and cleared by run before each script; the server's handler appends to
     * it.
     */
    private static final List<String> requests = new ArrayList<>();

    @BeforeAll
    static void start() throws IOException {
        // Port 0 lets the system pick a free port, which is read back when host is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Authorization") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim());
            // Every request gets this same answer, so hits/0/n is 1 and hits/1/n is 0.
            byte[] body = "{\"hits\":[{\"n\":1},{\"n\":0}]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // A HOST line for the server; scripts that set their own credentials start with it instead
        // of importing conn.edql.
        host = "HOST \"http://127.0.0.1:" + server.getAddress().getPort() + "\"\n";
        Files.writeString(folder.resolve("conn.edql"), host + "var base = \"idx\"\n");
        ide = IdeStandIn.boot(folder);
    }

    @AfterAll
    static void stop() {
        ide.dispose();
        server.stop(0);
    }

    private static String run(String name, String script, List<String> echo) throws IOException {
        Files.writeString(folder.resolve(name), script);
        requests.clear();
        new EDQLInterpreter(new EDQLInterpreter.Output() {
            @Override
            public void result(String requestText, String responseBody) {
            }

            @Override
            public void echo(String text) {
                echo.add(text);
            }
        }).run(ide.getPsiFile(ide.findFile(name)), null);
        return String.join("\n", requests);
    }

    @Test
    void variablesPathsForFilterIfAndImport() throws IOException {
        List<String> echo = new ArrayList<>();
        // The for filter keeps only hits whose n is truthy, so only {"n":1} is echoed; hits/1/n is
        // 0, so the if picks "no"; $q/size reads 1 out of the var object.
        String sent = run("rules.edql", "import \"conn.edql\"\nvar q = {\"size\": 1}, r = GET /$base/_search\n"
                + "for h in $r/hits if $h/n do\n  echo $h\ndone\n"
                + "echo if $r/hits/1/n then \"yes\" else \"no\"\nPOST /$base/_search\n{\"query\": $q, \"k\": $q/size}\n", echo);
        assertEquals(List.of("{\"n\":1}", "no"), echo);
        // Without credentials no Authorization header is sent, so it logs as null; the GET has no
        // body, hence the trailing space, and the POST body shows $q inlined as an object and
        // $q/size as 1.
        assertEquals("GET /idx/_search null \nPOST /idx/_search null {\"query\":{\"size\":1},\"k\":1}", sent);
    }

    @Test
    void authHeaders() throws IOException {
        // Only the start of each log line is checked; with AWSRegion set, the same key id and
        // secret produce an AWS4-HMAC-SHA256 signature header instead of an ApiKey header.
        assertTrue(run("basic.edql", host + "Username \"u\"\nPassword \"p\"\nGET /\n", new ArrayList<>())
                .startsWith("GET / Basic dTpw"));
        assertTrue(run("apikey.edql", host + "ApiKeyId \"i\"\nApiKeySecret \"s\"\nGET /\n", new ArrayList<>())
                .startsWith("GET / ApiKey aTpz"));
        assertTrue(run("aws.edql", host + "ApiKeyId \"i\"\nApiKeySecret \"s\"\nAWSRegion \"eu-west-1\"\nGET /\n", new ArrayList<>())
                .startsWith("GET / AWS4-HMAC-SHA256 Credential=i/"));
    }

    @Test
    void unknownVariableAndMissingHostEndTheRun() {
        // Both errors end the run by throwing EDQLRunException out of run, with the message
        // checked exactly for the variable and by prefix for the host.
        assertEquals("Unknown variable $nope",
                assertThrows(EDQLInterpreter.EDQLRunException.class, () -> run("var.edql", "echo $nope\n", new ArrayList<>())).getMessage());
        assertTrue(assertThrows(EDQLInterpreter.EDQLRunException.class, () -> run("nohost.edql", "GET /\n", new ArrayList<>()))
                .getMessage().startsWith("No HOST"));
    }
}
