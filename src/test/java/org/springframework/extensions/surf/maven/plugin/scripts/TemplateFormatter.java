package org.springframework.extensions.surf.maven.plugin.scripts;

import org.springframework.extensions.webscripts.annotation.ScriptClass;
import org.springframework.extensions.webscripts.annotation.ScriptClassType;
import org.springframework.extensions.webscripts.annotation.ScriptMethod;

/**
 * Template-only API object of the tests.
 */
@ScriptClass(types = ScriptClassType.TemplateAPI)
public class TemplateFormatter {

    /**
     * Returns the text.
     * 
     * @param text the text
     * @param width the width
     * @return the text
     */
    @ScriptMethod(help = "Pads a text")
    public String pad(String text, int width) {
        // Because it is typed only TemplateAPI, it shows up in the FreeMarker snippets as
        // pad(arg0, arg1) and is left out of the JavaScript docs.
        return text;
    }
}
