/*
 * Stand-in for the web scripts library's enum, which can't be had here (see README).
 */
package org.springframework.extensions.webscripts.annotation;

/**
 * Kinds of script object a {@link ScriptClass} serves as.
 */
public enum ScriptClassType {
    /** Root object of JavaScript */
    JavaScriptRootObject,
    /** API object of JavaScript */
    JavaScriptAPI,
    /** Root object of templates */
    TemplateRootObject,
    /** API object of templates */
    TemplateAPI
}
