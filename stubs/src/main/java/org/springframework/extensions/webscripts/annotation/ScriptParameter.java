/*
 * Stand-in for the web scripts library's annotation, which can't be had here (see README).
 */
package org.springframework.extensions.webscripts.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a parameter of a method exposed to scripts.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ScriptParameter {

    /**
     * Help text of the parameter.
     * 
     * @return the help text
     */
    String help() default "";
}
