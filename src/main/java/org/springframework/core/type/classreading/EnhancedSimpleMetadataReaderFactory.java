package org.springframework.core.type.classreading;

import java.io.IOException;

import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.util.ClassUtils;

/**
 * Enhanced simple implementation of the {@link MetadataReaderFactory} interface,
 * creating a new {@link EnhancedSimpleMetadataReader} for every access.
 */
public class EnhancedSimpleMetadataReaderFactory implements MetadataReaderFactory {

	private final ResourceLoader resourceLoader;


	/**
	 * Create a new EnhancedSimpleMetadataReaderFactory for the default class loader.
	 */
	public EnhancedSimpleMetadataReaderFactory() {
		this.resourceLoader = new DefaultResourceLoader();
	}

	/**
	 * Create a new EnhancedSimpleMetadataReaderFactory for the given resource loader.
	 * @param resourceLoader the Spring ResourceLoader to use
	 * (also determines the ClassLoader to use)
	 */
    public EnhancedSimpleMetadataReaderFactory(ResourceLoader resourceLoader) {
		// A null loader falls back to a DefaultResourceLoader, so getResourceLoader never returns
		// null from any constructor.
		this.resourceLoader = (resourceLoader != null ? resourceLoader : new DefaultResourceLoader());
	}

	/**
	 * Create a new EnhancedSimpleMetadataReaderFactory for the given class loader.
	 * @param classLoader the ClassLoader to use
	 */
    public EnhancedSimpleMetadataReaderFactory(ClassLoader classLoader) {
		// A null class loader gives the same default loader as the no-argument constructor.
		this.resourceLoader =
				(classLoader != null ? new DefaultResourceLoader(classLoader) : new DefaultResourceLoader());
	}


	/**
	 * Return the ResourceLoader that this MetadataReaderFactory has been
	 * constructed with.
	 */
	public final ResourceLoader getResourceLoader() {
		return this.resourceLoader;
	}


	public MetadataReader getMetadataReader(String className) throws IOException {
		// For "com.example.Foo" this builds "classpath:com/example/Foo.class".
		String resourcePath = ResourceLoader.CLASSPATH_URL_PREFIX +
				ClassUtils.convertClassNameToResourcePath(className) + ClassUtils.CLASS_FILE_SUFFIX;
		return getMetadataReader(this.resourceLoader.getResource(resourcePath));
	}

	public MetadataReader getMetadataReader(Resource resource) throws IOException {
		// No caching: every call reads the resource again into a new reader, which takes the class
		// loader of the resource loader.
		return new EnhancedSimpleMetadataReader(resource, this.resourceLoader.getClassLoader());
	}

}
