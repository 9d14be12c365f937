package org.springframework.core.type.classreading;

import org.springframework.asm.MethodVisitor;
import org.springframework.asm.Opcodes;
import org.springframework.asm.Type;

/**
 * {@link AnnotationMetadataReadingVisitor} whose method visits yield
 * {@link EnhancedMethodMetadataReadingVisitor}s, so annotated methods carry
 * the annotations of their parameters too.
 */
public class EnhancedAnnotationMetadataReadingVisitor extends AnnotationMetadataReadingVisitor {

    /**
     * Create a new EnhancedAnnotationMetadataReadingVisitor.
     * @param classLoader the ClassLoader used to resolve annotation types and defaults
     */
    public EnhancedAnnotationMetadataReadingVisitor(ClassLoader classLoader) {
        super(classLoader);
    }

    /**
     * Every method except a bridge gets the enhanced visitor, so its parameter annotations are
     * read as well.
     */
    @Override
    public MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
        // Bridge methods repeat the annotations of the methods they stand for.
        if ((access & Opcodes.ACC_BRIDGE) != 0) {
            return super.visitMethod(access, name, desc, signature, exceptions);
        }
        // The return type comes from the descriptor, so "(Ljava/lang/String;I)Ljava/lang/Object;"
        // yields "java.lang.Object". The visitor joins methodMetadataSet only when the method
        // turns out to be annotated.
        return new EnhancedMethodMetadataReadingVisitor(name, access, getClassName(),
                Type.getReturnType(desc).getClassName(), this.classLoader, this.methodMetadataSet);
    }

}
