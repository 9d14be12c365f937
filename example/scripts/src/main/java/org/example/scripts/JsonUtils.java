package org.example.scripts;

import org.springframework.extensions.webscripts.annotation.ScriptClass;
import org.springframework.extensions.webscripts.annotation.ScriptClassType;
import org.springframework.extensions.webscripts.annotation.ScriptMethod;
import org.springframework.extensions.webscripts.annotation.ScriptParameter;

/**
 * JSON helper handed to scripts as the root object "jsonUtils".
 */
@ScriptClass(help = "JSON helpers", types = ScriptClassType.JavaScriptRootObject)
public class JsonUtils {

    /**
     * Quotes a value as a JSON string.
     * 
     * @param value the value
     * @return the JSON string
     */
    @ScriptMethod(help = "Converts a value to a JSON string", code = "jsonUtils.toJSONString(obj)")
    public String toJSONString(@ScriptParameter(help = "the value to convert") Object value) {
        // The value's string form is wrapped in double quotes as it stands, so 42 gives "42" with
        // the quotes and a null value gives "null" with the quotes.
        return "\"" + value + "\"";
    }
}
