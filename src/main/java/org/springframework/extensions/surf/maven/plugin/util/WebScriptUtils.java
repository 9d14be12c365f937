package org.springframework.extensions.surf.maven.plugin.util;

import java.util.Arrays;
import java.util.Map;

import org.apache.maven.plugin.MojoExecutionException;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.extensions.webscripts.AbstractRuntimeContainer;

/**
 * Web script helper methods.
 */
public class WebScriptUtils {

    /**
     * Loads the given Spring XML files as one application context and returns its
     * web script container. Plain paths are read from the file system, relative to
     * the working directory, and {@code classpath:} ones from the class path.
     * 
     * @param contextXML    Spring XML configuration files
     * @return the container of the context
     * @throws MojoExecutionException if the context can't be loaded or holds no container
     */
    public static AbstractRuntimeContainer getWebScriptContainer(String[] contextXML) throws MojoExecutionException {
        ApplicationContext context;
        try {
            // The context is refreshed during construction, so parse and bean creation failures
            // surface here. Only BeansException is wrapped.
            context = new FileSystemXmlApplicationContext(contextXML);
        } catch (BeansException e) {
            throw new MojoExecutionException("Cannot load context " + Arrays.toString(contextXML)
                    + ": " + e.getMessage(), e);
        }
        // Beans of subclasses count too, and getBeansOfType creates the matching singletons.
        Map<String, AbstractRuntimeContainer> containers = context.getBeansOfType(AbstractRuntimeContainer.class);
        if (containers.isEmpty()) {
            throw new MojoExecutionException("No web script container in context " + Arrays.toString(contextXML));
        }
        // With several containers, the first one the returned map yields is used.
        return containers.values().iterator().next();
    }
}
