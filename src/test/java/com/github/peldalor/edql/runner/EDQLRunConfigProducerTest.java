/*
 * Checks EDQLRunConfigProducer on the bundled sample.edql resource. A caret inside a target (a
 * request, a call such as mapping, a for loop or an echo if) yields a configuration named after
 * the target's line and a label, with its offset and line set; elsewhere it yields one for the
 * whole file with no offset. open copies the resource into a temp folder and loads its PSI once
 * for all tests. isConfigurationFromContext must accept a configuration only at a caret that would
 * produce it, in the same script.
 */
package com.github.peldalor.edql.runner;

import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.ConfigurationFromContext;
import com.intellij.idea.IdeStandIn;
import com.intellij.psi.PsiFile;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EDQLRunConfigProducerTest {
    @TempDir
    static Path folder;
    private static IdeStandIn ide;
    private static String text;
    private static PsiFile file;
    private final EDQLRunConfigProducer producer = new EDQLRunConfigProducer();

    @BeforeAll
    static void open() throws IOException {
        try (InputStream in = EDQLRunConfigProducerTest.class.getResourceAsStream("/sample.edql")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Files.writeString(folder.resolve("sample.edql"), text);
        ide = IdeStandIn.boot(folder);
        file = ide.getPsiFile(ide.findFile("sample.edql"));
    }

    @AfterAll
    static void close() {
        ide.dispose();
    }

    private static ConfigurationContext contextAt(String marker) {
        // Each marker resolves to its first occurrence in the sample, and the caret is the PSI
        // element at that offset.
        return new ConfigurationContext(file.findElementAt(text.indexOf(marker)));
    }

    private EDQLRunConfiguration configurationAt(String marker) {
        ConfigurationFromContext made = producer.createConfigurationFromContext(contextAt(marker));
        assertNotNull(made, marker);
        return (EDQLRunConfiguration) made.getConfiguration();
    }

    private static int line(String target) {
        // Gives the 1-based line of the target's first occurrence: a target at the start of the
        // third line leaves "a\nb\n" before it, which splits with limit -1 into three pieces, so
        // 3.
        return text.substring(0, text.indexOf(target)).split("\n", -1).length;
    }

    private void assertTarget(String caret, String target, String name) {
        EDQLRunConfiguration configuration = configurationAt(caret);
        // The run name and the configuration's name are the same text: file name, target line in
        // brackets, then a label.
        assertEquals(name, configuration.getRunName());
        assertEquals(name, configuration.getName());
        // The offset stored is where the target starts, not where the caret was.
        assertEquals(text.indexOf(target), configuration.getOffsetNumber());
        assertEquals(line(target), configuration.getLineNumber());
        assertEquals(folder.resolve("sample.edql").toFile().getAbsolutePath(), configuration.getScriptName());
        assertTrue(producer.isConfigurationFromContext(configuration, contextAt(caret)));
    }

    @Test
    void namesEachTargetKind() {
        // A caret inside the call's argument selects the enclosing mapping call, whose label is
        // just the call name.
        assertTarget("\"books\")", "mapping(\"books\")", "sample.edql[25]:mapping ");
        assertTarget("hits if", "for hit", "sample.edql[28]:hit ");
        // An echo inside the loop runs the loop.
        assertTarget("echo $hit", "for hit", "sample.edql[28]:hit ");
        assertTarget("\"sized\"", "echo if", "sample.edql[32]:echo if $size then \"sized\" else \"unsized\" ");
        // A caret in a request's JSON body selects the request, labelled by its path.
        assertTarget("\"query\"", "POST /$index/_search", "sample.edql[19]:/$index/_search ");
        // An action that is a value of var is a target of its own.
        assertTarget("/books/_search", "GET /books/_search", "sample.edql[27]:/books/_search ");
    }

    @Test
    void runsTheWholeFileOutsideTargets() {
        // These carets lie outside every target, so the run name is the bare file name and the
        // offset stays null.
        for (String caret : new String[]{"# connection", "var lang", "/$name/_mapping"}) {
            EDQLRunConfiguration configuration = configurationAt(caret);
            assertEquals("sample.edql", configuration.getRunName(), caret);
            assertNull(configuration.getOffsetNumber(), caret);
            assertTrue(producer.isConfigurationFromContext(configuration, contextAt(caret)), caret);
        }
    }

    @Test
    void recognisesOnlyItsOwnTarget() {
        EDQLRunConfiguration loop = configurationAt("hits if");
        EDQLRunConfiguration search = configurationAt("\"query\"");
        EDQLRunConfiguration whole = configurationAt("# connection");
        // A target configuration matches only carets that select the same target; the whole-file
        // one rejects a target caret but accepts any other caret outside targets.
        assertFalse(producer.isConfigurationFromContext(loop, contextAt("\"query\"")));
        assertFalse(producer.isConfigurationFromContext(search, contextAt("hits if")));
        assertFalse(producer.isConfigurationFromContext(whole, contextAt("\"query\"")));
        assertTrue(producer.isConfigurationFromContext(whole, contextAt("/$name/_mapping")));

        // A different script path alone is enough to reject the caret that made the configuration.
        search.setScriptName(folder.resolve("other.edql").toString());
        assertFalse(producer.isConfigurationFromContext(search, contextAt("\"query\"")));
    }
}
