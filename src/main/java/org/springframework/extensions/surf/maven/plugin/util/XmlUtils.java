package org.springframework.extensions.surf.maven.plugin.util;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * XML helper methods.
 */
public class XmlUtils {

    /**
     * Returns a new namespace aware DOM document builder.
     * 
     * @return a new document builder
     */
    public static DocumentBuilder getDocumentBuilder() {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for the DocBook namespace set through createElementNS to
        // be kept in parsed and built documents.
        factory.setNamespaceAware(true);
        try {
            return factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // the default factory supports a plain namespace aware builder
            throw new IllegalStateException("No XML document builder available", e);
        }
    }
}
