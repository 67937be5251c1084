// Part of the IDE stand-in's start: reads META-INF/plugin.xml from the class path and keeps the
// extensions and actions it declares, one instance each, by element name (an action's group is its
// attribute "group-id", from its add-to-group); its actions also go to the ActionManager.
package com.intellij.idea;

import com.intellij.lang.Language;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

public final class PluginRegistry {
    /** The extension elements this stand-in knows; others are skipped. */
    private static final Set<String> KNOWN = Set.of(
            "fileType", "lang.parserDefinition", "lang.syntaxHighlighterFactory", "lang.braceMatcher",
            "annotator", "completion.contributor", "psi.referenceContributor", "lang.refactoringSupport",
            "lang.elementManipulator", "lang.documentationProvider", "liveTemplateContext",
            "configurationType", "runConfigurationProducer", "applicationService", "toolWindow",
            "internalFileTemplate", "action", "httpRequestHandler", "webServerRootsProvider", "fileEditorProvider");

    /** One registered extension: its element's attributes and the created instance. */
    public record Extension(String name, Map<String, String> attributes, Object instance) {
        public String attribute(String key) {
            return attributes.get(key);
        }
    }

    private final List<Extension> extensions = new ArrayList<>();

    public static PluginRegistry load() {
        PluginRegistry registry = new PluginRegistry();
        try (InputStream in = PluginRegistry.class.getClassLoader().getResourceAsStream("META-INF/plugin.xml")) {
            if (in == null) {
                throw new IllegalStateException("META-INF/plugin.xml is not on the class path");
            }
            org.w3c.dom.Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
            for (String block : new String[]{"extensions", "actions"}) {
                NodeList blocks = xml.getDocumentElement().getElementsByTagName(block);
                for (int i = 0; i < blocks.getLength(); i++) {
                    // Only the direct children of each extensions or actions block are read. An
                    // action nested in a group element is therefore skipped along with the group,
                    // whereas the platform registers groups and the actions inside them.
                    for (Node node = blocks.item(i).getFirstChild(); node != null; node = node.getNextSibling()) {
                        if (node instanceof Element element) {
                            registry.register(element);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load META-INF/plugin.xml", e);
        }
        return registry;
    }

    private void register(Element element) throws ReflectiveOperationException {
        String name = element.getTagName();
        if (!KNOWN.contains(name)) {
            System.err.println("plugin.xml: <" + name + "> is not supported by the IDE stand-in yet; skipped");
            return;
        }
        Map<String, String> attributes = new LinkedHashMap<>();
        for (int i = 0; i < element.getAttributes().getLength(); i++) {
            Node attribute = element.getAttributes().item(i);
            attributes.put(attribute.getNodeName(), attribute.getNodeValue());
        }
        NodeList groups = element.getElementsByTagName("add-to-group");
        if (groups.getLength() > 0) {
            // Only the first add-to-group is kept, and its anchor is dropped; the platform adds
            // the action to each group it names.
            attributes.put("group-id", ((Element) groups.item(0)).getAttribute("group-id"));
        }
        String className = attributes.keySet().stream()
                .filter(List.of("implementationClass", "implementation", "serviceImplementation", "factoryClass", "class")::contains)
                .findFirst().map(attributes::get).orElse(null);
        Class<?> type = className == null ? null : Class.forName(className);
        Object instance;
        if (type == null) {
            instance = null;
        } else if (attributes.containsKey("fieldName")) {
            instance = type.getField(attributes.get("fieldName")).get(null);
        } else {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            // Each instance is created here, while plugin.xml is read; the platform creates
            // extensions lazily, on first use.
            instance = constructor.newInstance();
        }
        extensions.add(new Extension(name, attributes, instance));
        if (instance instanceof AnAction action) {
            ActionManager.getInstance().registerAction(attributes.get("id"), action);
        }
    }

    public List<Extension> extensions(String name) {
        return extensions.stream().filter(e -> e.name().equals(name)).toList();
    }

    public <T> List<T> all(String name, Class<T> type) {
        return extensions(name).stream().map(e -> type.cast(e.instance())).toList();
    }

    /** The instances registered under the name for the language (attribute {@code language}). */
    public <T> List<T> forLanguage(String name, Language language, Class<T> type) {
        return extensions(name).stream()
                .filter(e -> language.getID().equals(e.attribute("language")))
                .map(e -> type.cast(e.instance()))
                .toList();
    }

    public <T> T firstForLanguage(String name, Language language, Class<T> type) {
        List<T> list = forLanguage(name, language, type);
        return list.isEmpty() ? null : list.get(0);
    }
}
