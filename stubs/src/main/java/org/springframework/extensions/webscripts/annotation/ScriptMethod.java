/*
 * Stand-in for the web scripts library's annotation, which can't be had here (see README).
 */
package org.springframework.extensions.webscripts.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method exposed to scripts.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ScriptMethod {

    /**
     * Help text of the method.
     * 
     * @return the help text
     */
    String help() default "";

    /**
     * Sample code calling the method.
     * 
     * @return the code sample
     */
    String code() default "";
}
