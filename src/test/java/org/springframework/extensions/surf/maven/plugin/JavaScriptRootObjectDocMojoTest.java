/*
 * Runs the root-object DocBook goal against a Spring context XML and checks either the article it
 * writes or the error it raises. The mojo helper sets every field except the context location,
 * which each test passes in. No base packages are set, so sections are named after the root
 * objects in that context rather than after their classes.
 */
package org.springframework.extensions.surf.maven.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.apache.maven.plugin.MojoExecutionException;
import org.junit.Test;

/**
 * Tests generate-jsrootobjectdoc.
 */
public class JavaScriptRootObjectDocMojoTest extends AbstractMojoTest {

    /**
     * Returns the mojo unexecuted, so a test can expect execute itself to throw.
     */
    private JavaScriptRootObjectDocMojo mojo(String contextXML) throws Exception {
        JavaScriptRootObjectDocMojo mojo = new JavaScriptRootObjectDocMojo();
        set(mojo, "outputDirectory", outputDirectory());
        set(mojo, "outputFilename", "js-index.xml");
        set(mojo, "contextXML", new String[] { contextXML });
        set(mojo, "docBookDocumentType", "article");
        set(mojo, "itemElementType", "variablelist");
        set(mojo, "skipUnannotatedMethods", true);
        return mojo;
    }

    /** Root objects of the container, in name order. */
    @Test
    public void testRootObjects() throws Exception {
        // The classpath: prefix resolves test-context.xml from the test classpath. The expected
        // sections jsonUtils and logger use root-object names, and their ids use the js-index
        // prefix from outputFilename.
        mojo("classpath:test-context.xml").execute();
        String doc = read("js-index.xml");
        // the root object without script methods gets no section
        assertInOrder(doc, "<article version=\"5.0\" xml:id=\"js-index\"",
                "This project has total 2 JavaScript root objects.",
                "<section xml:id=\"js-index-jsonutils\">", "<title>jsonUtils</title>",
                "<term>String toJSONString(Object arg0)</term>",
                "<para>Converts an object to a JSON string</para>",
                "<para>arg1: the type to parse into</para>",
                "<section xml:id=\"js-index-logger\">", "<title>logger</title>",
                "<term>void log(String arg0)</term>", "<para>Logs a message</para>");
        // names is another root object of that context. It has no script methods, so it gets no
        // section and is not counted in the 2.
        assertFalse(doc.contains("js-index-names"));
    }

    /** A context XML that is not there ends the goal. */
    @Test
    public void testMissingContextXML() throws Exception {
        try {
            // Without the classpath: prefix this location is not found. fail() makes sure execute
            // really throws.
            mojo("missing-context.xml").execute();
            fail();
        } catch (MojoExecutionException e) {
            // The message must name the location that could not be read.
            assertTrue(e.getMessage(), e.getMessage().contains("missing-context.xml"));
        }
    }
}
