/*
 * Runs the code-snippet goal over the annotated test classes and checks the XML it writes. The
 * mojo's fields are set by reflection, as Maven would set them from a POM. execute writes the file
 * under the temporary output directory, and the test reads it back and checks its parts in order.
 */
package org.springframework.extensions.surf.maven.plugin;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Tests generate-codesnippetdoc.
 */
public class CodeSnippetDocMojoTest extends AbstractMojoTest {

    /** Both snippet categories with their items. */
    @Test
    public void testSnippets() throws Exception {
        CodeSnippetDocMojo mojo = new CodeSnippetDocMojo();
        set(mojo, "outputDirectory", outputDirectory());
        set(mojo, "outputFilename", "jsdt_snippetContributions.xml");
        set(mojo, "basePackages", SCRIPTS_PACKAGE);
        mojo.execute();
        String doc = read("jsdt_snippetContributions.xml");
        String js = "org.eclipse.wst.category.springsurf.js";
        String ftl = "org.eclipse.wst.category.springsurf.ftl";
        // assertInOrder searches for each part after the end of the previous match. So the
        // JavaScript category, with both JsonUtils items before the log item, must come wholly
        // before the FreeMarker category. toObject's content is its annotation's code text.
        // toJSONString and pad expect a call with argN placeholders, one per parameter.
        assertInOrder(doc, "<extension point=\"org.eclipse.wst.common.snippets.SnippetContributions\">",
                "id=\"" + js + "\"",
                "<item id=\"" + js + "." + SCRIPTS_PACKAGE + ".JsonUtils.toJSONString\" label=\"toJSONString\">",
                "<description>Converts an object to a JSON string</description>",
                "<content>toJSONString(arg0)</content>",
                "label=\"toObject\">", "<content>jsonUtils.toObject(text, 'map')</content>",
                "label=\"log\">", "</category>",
                "id=\"" + ftl + "\"",
                "<item id=\"" + ftl + "." + SCRIPTS_PACKAGE + ".TemplateFormatter.pad\" label=\"pad\">",
                "<description>Pads a text</description>", "<content>pad(arg0, arg1)</content>",
                "</category>");
        // the FreeMarker category holds only template classes
        assertFalse(doc.substring(doc.indexOf("id=\"" + ftl + "\"")).contains("JsonUtils"));
    }
}
