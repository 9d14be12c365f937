/*
 * Parses a class file resource once into an ASM ClassReader, then builds class or annotation
 * metadata on demand by running a visitor over those bytes. Each getter caches the visitor it
 * builds. Building annotation metadata also fills the class-metadata cache, so calling
 * getAnnotationMetadata first spares getClassMetadata a second pass.
 */
package org.springframework.core.type.classreading;

import java.io.IOException;
import java.io.InputStream;

import org.springframework.asm.ClassReader;
import org.springframework.core.io.Resource;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.ClassMetadata;

/**
 * Enhanced simple implementation of the {@link MetadataReader} 
 * interface that directly builds on an ASM {@link org.springframework.asm.ClassReader}.
 */
public class EnhancedSimpleMetadataReader implements MetadataReader {

    private final Resource resource;

    private final ClassReader classReader;

    private final ClassLoader classLoader;

    private ClassMetadata classMetadata;

    private AnnotationMetadata annotationMetadata;


    EnhancedSimpleMetadataReader(Resource resource, ClassLoader classLoader) throws IOException {    	
    	this.resource = resource;
        InputStream is = this.resource.getInputStream();
        // The stream is closed in the finally block even when parsing throws. After construction
        // the reader holds the bytes and the resource is not opened again.
        try {
        	this.classReader = new ClassReader(is);
        }
        finally {
            is.close();
        }
        this.classLoader = classLoader;
    }

    public Resource getResource() {
        return resource;
    }

    @Override
    public ClassMetadata getClassMetadata() {
        // Null means no visit has run yet. The first call parses, and later calls return the same
        // visitor.
        if (this.classMetadata == null) {
        	ClassMetadataReadingVisitor visitor = new ClassMetadataReadingVisitor();
        	// SKIP_DEBUG leaves out the class file's debug attributes during the visit.
        	this.classReader.accept(visitor, ClassReader.SKIP_DEBUG);
        	this.classMetadata = visitor;
        }
        return this.classMetadata;
    }

    @Override
    public AnnotationMetadata getAnnotationMetadata() {
        if (this.annotationMetadata == null) {            
            EnhancedAnnotationMetadataReadingVisitor visitor = new EnhancedAnnotationMetadataReadingVisitor(this.classLoader);
            this.classReader.accept(visitor, ClassReader.SKIP_DEBUG);
            this.annotationMetadata = visitor;
            // the annotation visitor also serves as class metadata
            this.classMetadata = visitor;
        }
        return this.annotationMetadata;
    }

}
