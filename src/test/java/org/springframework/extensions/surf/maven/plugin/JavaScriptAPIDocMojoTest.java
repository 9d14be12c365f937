/*
 * Runs the JavaScript API DocBook goal over the annotated test classes in four setups and checks
 * the index it writes. The run helper sets every field the goal reads and varies only three of
 * them: the class-file scan option, the list element type, and whether methods without
 * @ScriptMethod are kept. The scan option chooses the package scan, the class files matched by
 * PATTERN, or both. The two sources print method signatures differently.
 */
package org.springframework.extensions.surf.maven.plugin;

import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;

/**
 * Tests generate-javascriptdoc.
 */
public class JavaScriptAPIDocMojoTest extends AbstractMojoTest {

    /** Class files of the annotated test classes */
    private static final String PATTERN = "file:" + new File("target/test-classes").getAbsolutePath()
            + "/org/springframework/extensions/surf/maven/plugin/scripts/*.class";

    /**
     * Builds a fresh mojo on each call, so every test writes js-api-index.xml into its own
     * temporary folder. The tests pass off, only or on as scanOption.
     */
    private String run(String scanOption, String itemElementType, boolean skipUnannotatedMethods) throws Exception {
        JavaScriptAPIDocMojo mojo = new JavaScriptAPIDocMojo();
        set(mojo, "outputDirectory", outputDirectory());
        set(mojo, "outputFilename", "js-api-index.xml");
        set(mojo, "docBookDocumentType", "book");
        set(mojo, "localDirectoryScanOption", scanOption);
        set(mojo, "basePackages", SCRIPTS_PACKAGE);
        set(mojo, "localDirectoryScanPattern", PATTERN);
        set(mojo, "itemElementType", itemElementType);
        set(mojo, "skipUnannotatedMethods", skipUnannotatedMethods);
        mojo.execute();
        // The file is read only after execute returns, so a failing goal surfaces as its own
        // exception.
        return read("js-api-index.xml");
    }

    /** Package scan: sections in name order, filtered classes and unannotated methods left out. */
    @Test
    public void testPackageScan() throws Exception {
        // With the class-file scan off, only the package scan of SCRIPTS_PACKAGE feeds the index.
        // JsonUtils and ScriptLogger are the 2 objects counted. TemplateFormatter, marked only as
        // a template API, is left out.
        String doc = run("off", "variablelist", true);
        // Section ids use the lower-cased class name, and the JsonUtils section, with both of its
        // methods, must come before the ScriptLogger section. The arg1 line is the parameter's
        // @ScriptParameter help text.
        assertInOrder(doc, "<book version=\"5.0\" xml:id=\"js-api-index\" xmlns=\"http://docbook.org/ns/docbook\">",
                "This project has total 2 JavaScript objects.",
                "<section xml:id=\"js-api-index-" + SCRIPTS_PACKAGE + ".jsonutils\">",
                "<title>" + SCRIPTS_PACKAGE + ".JsonUtils</title>",
                "<para>JSON helpers</para>",
                "<term>String toJSONString(Object arg0)</term>",
                "<para>Converts an object to a JSON string</para>",
                "<term>Object toObject(String arg0, String arg1)</term>",
                "<para>Parses a JSON text</para>",
                "<para>arg1: the type to parse into</para>",
                "<section xml:id=\"js-api-index-" + SCRIPTS_PACKAGE + ".scriptlogger\">",
                "<term>void log(String arg0)</term>",
                "<para>Logs a message</para>");
        // the template-only class misses the JavaScript filters, the unannotated method is skipped
        assertFalse(doc.contains("TemplateFormatter"));
        // reset carries no @ScriptMethod, so with skipUnannotatedMethods true its name must not
        // appear anywhere.
        assertFalse(doc.contains("reset"));
    }

    /** itemizedlist with unannotated methods listed too. */
    @Test
    public void testUnannotatedMethodsInItemizedList() throws Exception {
        // Same classes, but listed as an itemizedlist and with unannotated methods kept.
        String doc = run("off", "itemizedlist", false);
        assertFalse(doc.contains("variablelist"));
        // reset has no help text, so its item expects an empty para. The test also expects reset
        // to appear ahead of toJSONString.
        assertInOrder(doc, "<itemizedlist>", "<para>JSON helpers</para>",
                "<listitem>", "<para>void reset()</para>", "<para/>",
                "<listitem>", "<para>String toJSONString(Object arg0)</para>",
                "<para>Converts an object to a JSON string</para>");
    }

    /** Class files alone, read without loading the classes. */
    @Test
    public void testClassFileScanOnly() throws Exception {
        // With the option set to only, the sections come from the class files under
        // target/test-classes that PATTERN matches. Signatures show (...) in place of parameter
        // types and names, but the class, method and parameter help texts still appear.
        String doc = run("only", "variablelist", true);
        assertInOrder(doc, "This project has total 2 JavaScript objects.",
                "<section xml:id=\"js-api-index-" + SCRIPTS_PACKAGE + ".jsonutils\">",
                "<title>" + SCRIPTS_PACKAGE + ".JsonUtils</title>",
                "<para>JSON helpers</para>",
                "<term>String toJSONString(...)</term>",
                "<para>Converts an object to a JSON string</para>",
                "<term>Object toObject(...)</term>",
                "<para>Parses a JSON text</para>",
                "<para>arg1: the type to parse into</para>",
                "<title>" + SCRIPTS_PACKAGE + ".ScriptLogger</title>",
                "<term>void log(...)</term>");
        // The class-file source also leaves out the template-only class.
        assertFalse(doc.contains("TemplateFormatter"));
    }

    /** Class-file sections follow the package-scan ones. */
    @Test
    public void testClassFileScanOnAfterPackageScan() throws Exception {
        // With the option on, the class-file sections are added after the package-scan ones. Each
        // of the two classes is then counted twice, giving 4 objects, and the typed signatures
        // precede the (...) signatures.
        String doc = run("on", "variablelist", true);
        assertInOrder(doc, "This project has total 4 JavaScript objects.",
                "<term>String toJSONString(Object arg0)</term>",
                "<term>void log(String arg0)</term>",
                "<term>String toJSONString(...)</term>",
                "<term>void log(...)</term>");
    }
}
