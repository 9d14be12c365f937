package org.springframework.extensions.surf.maven.plugin.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds an element of a DOM document.
 */
public class XmlElementBuilder {

    /** Element being built */
    private final Element element;

    /**
     * Starts an element of the given name, created from the given document.
     * 
     * @param elementName   Name of the element
     * @param document      Document that creates the element
     */
    public XmlElementBuilder(String elementName, Document document) {
        // The element is created but not attached. Callers append build()'s result where it
        // belongs.
        element = document.createElement(elementName);
    }

    /**
     * Sets the text content of the element.
     * 
     * @param text  Text of the element
     * @return this builder
     */
    public XmlElementBuilder setText(String text) {
        // This replaces any existing children. Markup characters stay literal text and are escaped
        // when written.
        element.setTextContent(text);
        return this;
    }

    /**
     * Returns the built element.
     * 
     * @return the element
     */
    public Element build() {
        return element;
    }
}
