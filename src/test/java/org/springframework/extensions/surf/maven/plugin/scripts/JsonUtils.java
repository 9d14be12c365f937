package org.springframework.extensions.surf.maven.plugin.scripts;

import org.springframework.extensions.webscripts.annotation.ScriptClass;
import org.springframework.extensions.webscripts.annotation.ScriptClassType;
import org.springframework.extensions.webscripts.annotation.ScriptMethod;
import org.springframework.extensions.webscripts.annotation.ScriptParameter;

/**
 * JavaScript root object of the tests.
 */
@ScriptClass(help = "JSON helpers", types = ScriptClassType.JavaScriptRootObject)
public class JsonUtils {

    /**
     * Quotes a value.
     * 
     * @param value the value
     * @return the quoted value
     */
    @ScriptMethod(help = "Converts an object to a JSON string")
    public String toJSONString(Object value) {
        // The docs name the parameters arg0 and arg1 rather than value and text.
        return "\"" + value + "\"";
    }

    /**
     * Returns the text.
     * 
     * @param text the text
     * @param type the type
     * @return the text
     */
    @ScriptMethod(help = "Parses a JSON text", code = "jsonUtils.toObject(text, 'map')")
    public Object toObject(String text, @ScriptParameter(help = "the type to parse into") String type) {
        // In the snippet doc, this code sample replaces the generated toObject(arg0, arg1)
        // content.
        return text;
    }

    /**
     * Not exposed to scripts.
     */
    public void reset() {
    }
}
