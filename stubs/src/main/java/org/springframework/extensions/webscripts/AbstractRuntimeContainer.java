/*
 * Stand-in for the web scripts library's runtime container, which can't be had here (see README).
 */
package org.springframework.extensions.webscripts;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime container holding the root objects handed to scripts.
 */
public abstract class AbstractRuntimeContainer {

    /** Name of the container */
    private String name;

    /** Root objects by name */
    private Map<String, Object> scriptObjects = new HashMap<String, Object>();

    /**
     * Returns the name of the container.
     * 
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the container.
     * 
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the root objects handed to scripts.
     * 
     * @param scriptObjects root objects by name
     */
    public void setScriptObjects(Map<String, Object> scriptObjects) {
        this.scriptObjects = scriptObjects;
    }

    /**
     * Returns the root objects handed to scripts.
     * 
     * @return a new map of the root objects by name
     */
    public Map<String, Object> getScriptParameters() {
        return new HashMap<String, Object>(scriptObjects);
    }
}
