package org.springframework.core.type;

import java.util.Map;
import java.util.Set;

/**
 * Extends MethodMetadata with annotation attributes declared on method parameters;
 * getParameterKeys gives the parameter names usable in the two-argument lookup.
 */
public interface EnhancedMethodMetadata extends MethodMetadata {

    /**
     * Return the the parameter annotation attributes of all annotations 
     * (if defined).
     * @return A map containing parameter annotation attributes
     */
    public Map<String, Map<String, Map<String, Object>>> getParamAnnotationAttributes();
    
    /**
     * Return a map of the given kinds of parameter annotation 
     * attributes associated with the method.
     * @param annotationType the fully qualified class name
     * @param parameterName the name of the parameter
     * @return a map of the attributes with parameter name as key
     * (e.g. {@code Map<String, Object>}), or {@code null} if none
     */
    public Map<String, Object> getParamAnnotationAttributes(String annotationType, String parameterName);

    /**
     * Return a keys of available parameter annotation attributes associated 
     * with the method.
     * @return a set of parameter names
     */
    public Set<String> getParameterKeys();

}
