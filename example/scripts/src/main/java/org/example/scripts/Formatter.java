package org.example.scripts;

import org.springframework.extensions.webscripts.annotation.ScriptClass;
import org.springframework.extensions.webscripts.annotation.ScriptClassType;
import org.springframework.extensions.webscripts.annotation.ScriptMethod;

/**
 * Text formatting handed to templates as the root object "formatter".
 */
@ScriptClass(help = "Text formatting", types = ScriptClassType.TemplateRootObject)
public class Formatter {

    /**
     * Pads a text on the left.
     * 
     * @param text the text
     * @param width the width to pad to
     * @return the padded text
     */
    @ScriptMethod(help = "Pads a text on the left to the given width")
    public String pad(String text, int width) {
        // The text is right-aligned in a field of the given width, so pad("ab", 5) gives "   ab".
        // A longer text is returned whole, not cut. A negative width such as -5 pads on the right
        // instead, and a null text pads the word "null".
        return String.format("%" + width + "s", text);
    }
}
