/*
 * Reads class files through EnhancedSimpleMetadataReaderFactory and checks that methods carrying
 * ScriptMethod keep their parameters' annotations, keyed by position. The helper finds one
 * annotated method by name and casts it to the enhanced metadata; the test then checks parameter
 * keys, help texts, the return type and a default value.
 */
package org.springframework.core.type.classreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.springframework.core.type.EnhancedMethodMetadata;
import org.springframework.core.type.MethodMetadata;
import org.springframework.extensions.surf.maven.plugin.scripts.JsonUtils;
import org.springframework.extensions.surf.maven.plugin.scripts.ScriptLogger;
import org.springframework.extensions.webscripts.annotation.ScriptMethod;
import org.springframework.extensions.webscripts.annotation.ScriptParameter;

/**
 * Tests reading parameter annotations from class files.
 */
public class EnhancedSimpleMetadataReaderFactoryTest {

    private static final String SCRIPT_PARAMETER = ScriptParameter.class.getName();

    /**
     * Only annotated methods are in the set, so asking for an unannotated one fails with an
     * AssertionError naming it; among overloads the first match in set order wins.
     */
    private static EnhancedMethodMetadata method(Class<?> clazz, String name) throws Exception {
        Set<MethodMetadata> methods = new EnhancedSimpleMetadataReaderFactory()
                .getMetadataReader(clazz.getName()).getAnnotationMetadata()
                .getAnnotatedMethods(ScriptMethod.class.getName());
        for (MethodMetadata method : methods) {
            if (method.getMethodName().equals(name))
                return (EnhancedMethodMetadata) method;
        }
        throw new AssertionError(name);
    }

    /** Parameter annotations by position, with defaults filled in. */
    @Test
    public void testParameterAnnotations() throws Exception {
        EnhancedMethodMetadata toObject = method(JsonUtils.class, "toObject");
        // Keys come from position, not source names: a method whose only annotated parameter is
        // the second yields just arg1.
        assertEquals(Collections.singleton("arg1"), toObject.getParameterKeys());
        assertEquals("the type to parse into", toObject.getParamAnnotationAttributes(SCRIPT_PARAMETER, "arg1").get("help"));
        // A parameter without the annotation gets no map at all, so the lookup returns null rather
        // than an empty map.
        assertNull(toObject.getParamAnnotationAttributes(SCRIPT_PARAMETER, "arg0"));
        assertEquals("java.lang.Object", toObject.getReturnTypeName());
        // an attribute left unset holds the annotation's default
        assertEquals("", method(ScriptLogger.class, "log").getParamAnnotationAttributes(SCRIPT_PARAMETER, "arg0").get("help"));
    }
}
