// Part of the IDE stand-in's run machinery: builds, reads and writes the JDOM elements run
// configurations are stored in. The kotlin-compiler jar's org.jdom is shrunk (no public
// constructors, no getChild), so elements are made through its protected members here.
package com.intellij.idea;

import org.jdom.Attribute;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

public final class XmlElements {
    private XmlElements() {
    }

    private static final class NamedElement extends Element {
        /**
         * Unlike JDOM's Element(String) constructor, which checks the name and throws
         * IllegalNameException for one that is not a legal XML name, this sets the name and
         * no-namespace directly with no check, so any string is taken as it is.
         */
        NamedElement(String name) {
            this.name = name;
            this.namespace = Namespace.NO_NAMESPACE;
        }
    }

    private static final class NamedAttribute extends Attribute {
        /**
         * Unlike JDOM's Attribute(String, String) constructor, which checks the name and the
         * value's characters and throws IllegalNameException or IllegalDataException, this sets
         * both fields unchecked.
         */
        NamedAttribute(String name, String value) {
            this.name = name;
            this.value = value;
            this.namespace = Namespace.NO_NAMESPACE;
            this.type = UNDECLARED_TYPE;
            this.specified = true;
        }
    }

    public static Element create(String name) {
        return new NamedElement(name);
    }

    public static void setAttribute(Element element, String name, String value) {
        element.setAttribute(new NamedAttribute(name, value));
    }

    public static String getAttribute(Element element, String name) {
        return element.getAttributeValue(name, Namespace.NO_NAMESPACE);
    }

    public static List<Element> children(Element element, String name) {
        List<Element> children = new ArrayList<>();
        for (Content content : element.getContent()) {
            if (content instanceof Element child && child.getName().equals(name)) {
                children.add(child);
            }
        }
        return children;
    }

    public static void write(Element element, Path file) throws IOException {
        Format format = Format.getRawFormat();
        try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            new XMLOutputter(format).output(element, writer);
        }
    }

    public static Element read(Path file) throws IOException {
        try {
            org.w3c.dom.Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(file.toFile()).getDocumentElement();
            return convert(root);
        } catch (Exception e) {
            throw new IOException("Cannot read " + file, e);
        }
    }

    private static Element convert(org.w3c.dom.Element source) {
        Element element = create(source.getTagName());
        NamedNodeMap attributes = source.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            setAttribute(element, attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        for (Node node = source.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof org.w3c.dom.Element child) {
                element.addContent(convert(child));
            }
        }
        return element;
    }
}
