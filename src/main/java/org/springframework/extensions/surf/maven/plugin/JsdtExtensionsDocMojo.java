package org.springframework.extensions.surf.maven.plugin;

import java.io.File;
import java.util.SortedMap;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugin.logging.Log;
import org.springframework.extensions.surf.maven.plugin.util.FileUtils;
import org.springframework.extensions.surf.maven.plugin.util.WebScriptUtils;
import org.springframework.extensions.surf.maven.plugin.util.XmlElementUtils;
import org.springframework.extensions.webscripts.AbstractRuntimeContainer;

/**
 * Maven plugin for creating JSDT extension points for incorporating Content 
 * Assist to the Eclipse JavaScript Editor.
 * 
 * @goal generate-jsdtextensiondoc
 */
public class JsdtExtensionsDocMojo extends AbstractDocMojo {

    /**
     * Output directory of document to be created.
     * 
     * @parameter expression="${project.build.directory}"
     * @required
     */
    private File outputDirectory;

    /**
     * Name of document output file to be created.
     * 
     * @parameter expression="jsdt_extensions.xml"
     */
    private String outputFilename;
    
    /** 
     * Location of Java classes implementation of JavaScript file.
     * 
     * @parameter
     * @required
     */
    private String basePackages;
    
    /**
     * Spring Surf Web Scripts XML Configuration to scan for root object
     * classes.
     * 
     * @parameter expression="WEB-INF/spring-webscripts-application-context.xml"
     * @required
     */
    private String[] contextXML;
    
	/**
	 * Output is plain text built by concatenation, not the shared DOM document; one entry per root
	 * object, in sorted name order.
	 */
	public void execute() throws MojoExecutionException,
            MojoFailureException {

        Log logger = getLog();
        
        StringBuffer sb = new StringBuffer();

	    // Root objects come from the context XML files, as for the root object reference.
	    AbstractRuntimeContainer container = WebScriptUtils.getWebScriptContainer(contextXML);
        
        // build js extensions for jsrootobjects
        SortedMap<String, Class<?>> rootObjectList = buildJavaClassList(container.getScriptParameters());

        for (String objectName : rootObjectList.keySet()) {
            if (logger.isDebugEnabled())
                logger.debug("Generated js document for " + objectName);

            Class<?> jsClass = rootObjectList.get(objectName);
            // Each object is documented through the runtime class of its value.
            sb.append(
                    XmlElementUtils.buildJsdtExtensionsForRootObject(
                            objectName, 
                            jsClass, 
                            null));
            // A blank line separates consecutive entries; the last one is followed by it too.
            sb.append("\n\n");
        }
        
        File f = FileUtils.prepareOutputFile(outputDirectory, outputFilename);
        // The text overload of saveOutputFile is used since no DOM document is built here.
        FileUtils.saveOutputFile(f, sb.toString(), outputFilename);

        if (logger.isDebugEnabled())
            logger.debug("Generated code snippet document for is saved as "
                    + f.getAbsolutePath() + "/" + outputFilename);
    }

}
