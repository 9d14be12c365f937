/*
 * Runs the JSDT extension goal with both a package scan and a context XML, and checks the
 * JavaScript it writes. The output holds one var per root object, then prototype stubs with JSDoc
 * for the annotated methods.
 */
package org.springframework.extensions.surf.maven.plugin;

import org.junit.Test;

/**
 * Tests generate-jsdtextensiondoc.
 */
public class JsdtExtensionsDocMojoTest extends AbstractMojoTest {

    /** One declaration per root object, in name order. */
    @Test
    public void testRootObjectDeclarations() throws Exception {
        JsdtExtensionsDocMojo mojo = new JsdtExtensionsDocMojo();
        set(mojo, "outputDirectory", outputDirectory());
        set(mojo, "outputFilename", "jsdt_extensions.xml");
        set(mojo, "basePackages", SCRIPTS_PACKAGE);
        set(mojo, "contextXML", new String[] { "classpath:test-context.xml" });
        mojo.execute();
        // Each root object becomes a var of its class. The JSDoc types follow the Java signature,
        // and a parameter's help text is appended to its @param line. names, an ArrayList with no
        // annotations, still gets a declaration.
        assertInOrder(read("jsdt_extensions.xml"),
                "var jsonUtils = new JsonUtils();",
                " * Converts an object to a JSON string\n * @param {Object} arg0\n * @returns {String}\n */\n"
                    + "JsonUtils.prototype.toJSONString = function(arg0) {};",
                " * @param {String} arg1 the type to parse into\n * @returns {Object}",
                "var logger = new ScriptLogger();",
                " * Logs a message\n * @param {String} arg0\n * @returns {void}\n */\n"
                    + "ScriptLogger.prototype.log = function(arg0) {};",
                "var names = new ArrayList();");
    }
}
