package org.springframework.extensions.surf.maven.plugin.scripts;

import org.springframework.extensions.webscripts.annotation.ScriptClass;
import org.springframework.extensions.webscripts.annotation.ScriptClassType;
import org.springframework.extensions.webscripts.annotation.ScriptMethod;
import org.springframework.extensions.webscripts.annotation.ScriptParameter;

/**
 * JavaScript API object of the tests.
 */
@ScriptClass(types = ScriptClassType.JavaScriptAPI)
public class ScriptLogger {

    /**
     * Does nothing.
     * 
     * @param message the message
     */
    @ScriptMethod(help = "Logs a message")
    public void log(@ScriptParameter String message) {
    }
}
