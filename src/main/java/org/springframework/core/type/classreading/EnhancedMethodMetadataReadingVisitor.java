package org.springframework.core.type.classreading;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.springframework.asm.AnnotationVisitor;
import org.springframework.asm.Type;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.type.EnhancedMethodMetadata;
import org.springframework.core.type.MethodMetadata;

/**
 * {@link MethodMetadataReadingVisitor} that also reads the annotations of the
 * method's parameters. A class file read without debug information holds no
 * parameter names, so parameters are named {@code arg0}, {@code arg1}, ... by
 * position, as reflection names them.
 */
public class EnhancedMethodMetadataReadingVisitor extends MethodMetadataReadingVisitor implements EnhancedMethodMetadata {

    /** parameter name -> annotation type -> attributes */
    private final Map<String, Map<String, Map<String, Object>>> paramAnnotationAttributes =
            new LinkedHashMap<String, Map<String, Map<String, Object>>>();

    /**
     * Create a new EnhancedMethodMetadataReadingVisitor.
     * @param methodName the name of the method
     * @param access the access flags of the method
     * @param declaringClassName the fully qualified name of the declaring class
     * @param returnTypeName the fully qualified name of the return type
     * @param classLoader the ClassLoader used to resolve annotation types and defaults
     * @param methodMetadataSet the set this method joins once it shows an annotation
     */
    public EnhancedMethodMetadataReadingVisitor(String methodName, int access, String declaringClassName,
            String returnTypeName, ClassLoader classLoader, Set<MethodMetadata> methodMetadataSet) {
        super(methodName, access, declaringClassName, returnTypeName, classLoader, methodMetadataSet);
    }

    /**
     * Parameters are keyed by their zero-based position in the descriptor, so the second parameter
     * is "arg1".
     */
    @Override
    public AnnotationVisitor visitParameterAnnotation(int parameter, String desc, boolean visible) {
        // Annotations not retained at runtime are skipped, and returning null tells ASM not to
        // visit their values. Such a parameter gets no key.
        if (!visible) {
            return null;
        }
        String parameterName = "arg" + parameter;
        // Only parameters with a visible annotation get an entry, in the order they are visited.
        // That is why getParameterKeys can hold just "arg1".
        Map<String, Map<String, Object>> annotations = this.paramAnnotationAttributes.get(parameterName);
        if (annotations == null) {
            annotations = new LinkedHashMap<String, Map<String, Object>>();
            this.paramAnnotationAttributes.put(parameterName, annotations);
        }
        // A descriptor such as "Lorg/example/Foo;" becomes "org.example.Foo".
        String annotationType = Type.getType(desc).getClassName();
        AnnotationAttributes attributes = new AnnotationAttributes(annotationType, this.classLoader);
        // The attributes are registered before the visitor fills them, so the map holds the same
        // object that is being filled.
        annotations.put(annotationType, attributes);
        // fills the attributes as read, then the annotation's defaults at the end
        return new RecursiveAnnotationAttributesVisitor(annotationType, attributes, this.classLoader) {
            @Override
            public void visitEnd() {
                super.visitEnd();
                // the defaults stand in holders until processed, as when Spring hands out attributes
                AnnotationUtils.postProcessAnnotationAttributes(getMethodName(), this.attributes, false);
            }
        };
    }

    /**
     * This returns the map itself, so changes a caller makes reach this visitor.
     */
    public Map<String, Map<String, Map<String, Object>>> getParamAnnotationAttributes() {
        return this.paramAnnotationAttributes;
    }

    /**
     * Returns null when the parameter has no visible annotation, or none of the given type.
     */
    public Map<String, Object> getParamAnnotationAttributes(String annotationType, String parameterName) {
        Map<String, Map<String, Object>> annotations = this.paramAnnotationAttributes.get(parameterName);
        return (annotations != null ? annotations.get(annotationType) : null);
    }

    /**
     * These are the names of the annotated parameters only, in visit order, as a live view of the
     * map.
     */
    public Set<String> getParameterKeys() {
        return this.paramAnnotationAttributes.keySet();
    }

}
