/*
 * Checks that EDQLRunConfiguration keeps its script, run name, line and offset through
 * writeExternal into a JDOM element and readExternal into a fresh template configuration from the
 * same factory. A whole-file configuration, with no line or offset set, must read back with both
 * null rather than zero.
 */
package com.github.peldalor.edql.runner;

import com.intellij.idea.XmlElements;
import com.intellij.mock.MockProject;
import com.intellij.openapi.util.Disposer;

import org.jdom.Element;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class EDQLRunConfigurationTest {
    private static EDQLRunConfiguration roundTrip(EDQLRunConfiguration configuration) throws Exception {
        Element element = XmlElements.create("configuration");
        configuration.writeExternal(element);
        // A new template configuration for the same project, so every value read back must come
        // from the element.
        EDQLRunConfiguration read = (EDQLRunConfiguration) EDQLConfigurationType.EDQL_CONFIGURATION_FACTORY
                .createTemplateConfiguration(configuration.getProject());
        read.readExternal(element);
        return read;
    }

    private static EDQLRunConfiguration configuration() {
        MockProject project = new MockProject(null, Disposer.newDisposable());
        return (EDQLRunConfiguration) EDQLConfigurationType.EDQL_CONFIGURATION_FACTORY.createTemplateConfiguration(project);
    }

    @Test
    void targetSurvivesWriteAndReadAndTheWholeFileStaysWithoutLineAndOffset() throws Exception {
        EDQLRunConfiguration configuration = configuration();
        configuration.setScriptName("/data/sample.edql");
        configuration.setRunName("sample.edql[24]:mapping ");
        configuration.setLineNumber(24);
        configuration.setOffsetNumber(612);

        EDQLRunConfiguration read = roundTrip(configuration);
        assertEquals("/data/sample.edql", read.getScriptName());
        assertEquals("sample.edql[24]:mapping ", read.getRunName());
        assertEquals(24, read.getLineNumber());
        // Line and offset come back as the same numbers, 24 and 612.
        assertEquals(612, read.getOffsetNumber());

        EDQLRunConfiguration whole = configuration();
        whole.setScriptName("/data/sample.edql");
        whole.setRunName("sample.edql");
        read = roundTrip(whole);
        assertEquals("sample.edql", read.getRunName());
        // Unset line and offset read back as null, the form the producer uses for a whole-file
        // run.
        assertNull(read.getLineNumber());
        assertNull(read.getOffsetNumber());
    }
}
