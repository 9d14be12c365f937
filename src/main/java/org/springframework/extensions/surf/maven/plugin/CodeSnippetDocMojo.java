package org.springframework.extensions.surf.maven.plugin;

import java.io.File;
import java.util.Set;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugin.logging.Log;
import org.springframework.extensions.surf.maven.plugin.util.FileUtils;
import org.springframework.extensions.surf.maven.plugin.util.XmlElementBuilder;
import org.springframework.extensions.surf.maven.plugin.util.XmlElementUtils;
import org.springframework.extensions.webscripts.annotation.ScriptClassType;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Maven plugin for creating extension points for incorporating code completion
 * snippets to the Eclipse JavaScript Editor.
 * 
 * @goal generate-codesnippetdoc
 */
public class CodeSnippetDocMojo extends AbstractDocMojo {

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
     * @parameter expression="jsdt_snippetContributions.xml"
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
     * Writes an Eclipse plugin fragment with one snippet category for JavaScript and one for
     * FreeMarker, each filled from the ScriptClass classes under basePackages.
     */
    public void execute() throws MojoExecutionException,
            MojoFailureException {

        Log logger = getLog();
        Document document = getDocument();

        // create plugin root element
        Element rootElem = document.createElement("plugin");
        Element extensionElem = document.createElement("extension");
        // Extension point id for the Eclipse snippets view; both category elements become children
        // of this extension.
        extensionElem.setAttribute("point","org.eclipse.wst.common.snippets.SnippetContributions");
        rootElem.appendChild(extensionElem);
        
        // ============================ JavaScript Code Snippet ============================ //
        
        // build category tag for javascript elements
        Element jsCategoryElement = new XmlElementBuilder(
                                        "category", document)
                                    .build();
        jsCategoryElement.setAttribute("smallicon","icons/surf.png");
        jsCategoryElement.setAttribute("label","Spring Surf JavaScript");
        jsCategoryElement.setAttribute("id","org.eclipse.wst.category.springsurf.js");
        jsCategoryElement.setAttribute("contenttype","org.eclipse.wst.jsdt.core.jsSource");
        // Limits this category to *.js files; the FreeMarker category below uses *.ftl.
        jsCategoryElement.setAttribute("extensions","*.js");

        // getFilters returns the mojo's own set, not a copy; the FreeMarker part below clears it
        // before adding its own types.
        Set<ScriptClassType> jsFilters = getFilters();
        jsFilters.add(ScriptClassType.JavaScriptRootObject);
        jsFilters.add(ScriptClassType.JavaScriptAPI);
        
        // The classpath is scanned again for each category; each call returns a fresh map.
        for (Class<?> clazz : buildJavaClassList(basePackages).values()) {
            XmlElementUtils.buildCodeSnippetForJavaClass(document, jsCategoryElement, clazz, jsFilters);
        }
        
        // The category is attached after it has been filled; DOM appends by reference, so this
        // order does not change the output.
        extensionElem.appendChild(jsCategoryElement);
        
        // ============================ FreeMarker Code Snippet ============================ //

        // build category tag for FreeMarker elements
        Element ftlCategoryElement = new XmlElementBuilder(
                                        "category", document)
                                    .build();
        ftlCategoryElement.setAttribute("smallicon","icons/surf.png");
        ftlCategoryElement.setAttribute("label","Spring Surf FreeMarker");
        ftlCategoryElement.setAttribute("id","org.eclipse.wst.category.springsurf.ftl");
        ftlCategoryElement.setAttribute("contenttype","org.eclipse.core.runtime.text");
        ftlCategoryElement.setAttribute("extensions","*.ftl");

        Set<ScriptClassType> ftlFilters = getFilters();
        ftlFilters.clear();
        ftlFilters.add(ScriptClassType.TemplateAPI);
        ftlFilters.add(ScriptClassType.TemplateRootObject);
        
        for (Class<?> clazz : buildJavaClassList(basePackages).values()) {
            XmlElementUtils.buildCodeSnippetForJavaClass(document, ftlCategoryElement, clazz, ftlFilters);
        }
        
        extensionElem.appendChild(ftlCategoryElement);
        
        // ======================================================================== //
        document.appendChild(rootElem);
        // Saving comes only after the root is appended, so the written document is complete.
        File f = FileUtils.prepareOutputFile(outputDirectory, outputFilename);
        FileUtils.saveOutputFile(f, document, outputFilename);

        if (logger.isDebugEnabled())
            logger.debug("Generated code snippet document for is saved as "
                    + f.getAbsolutePath() + "/" + outputFilename);
    }
}
