/*
 * Stand-in for the web scripts library's annotation, which can't be had here (see README).
 */
package org.springframework.extensions.webscripts.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a Java class that backs a script object.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ScriptClass {

    /**
     * Help text of the class.
     * 
     * @return the help text
     */
    String help() default "";

    /**
     * Kinds of script object the class serves as.
     * 
     * @return the script class types
     */
    ScriptClassType[] types() default {};
}
