package org.springframework.extensions.surf.maven.plugin;

import java.io.File;
import java.util.List;

import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugin.logging.Log;
import org.springframework.extensions.surf.maven.plugin.util.FileUtils;
import org.springframework.extensions.surf.maven.plugin.util.WebScriptUtils;
import org.springframework.extensions.surf.maven.plugin.util.XmlElementBuilder;
import org.springframework.extensions.surf.maven.plugin.util.XmlElementUtils;
import org.springframework.extensions.webscripts.AbstractRuntimeContainer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Maven plugin for creating JavaScript Root Object Reference Manual from Java 
 * classes implemented in the form of DocBook XML document.
 * 
 * @goal generate-jsrootobjectdoc
 */
public class JavaScriptRootObjectDocMojo extends AbstractDocMojo {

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
     * @parameter expression="js-index.xml"
     */
    private String outputFilename;
    
    /**
     * Spring Surf Web Scripts XML Configuration to scan for root object
     * classes.
     * 
     * @parameter expression="WEB-INF/spring-webscripts-application-context.xml"
     * @required
     */
    private String[] contextXML;

    /**
     * DocBook document type to generate doc
     * 
     * @parameter expression="book"
     * @required
     */
    private String docBookDocumentType;

    /**
     * Element type used to build method list. It can be one of 
     * the following: 
     * 
     * <li>{@code variablelist}</li>
     * <li>{@code itemizedlist}</li>
     * 
     * @parameter expression="variablelist"
     * @required
     */
    private String itemElementType;

    /**
     * Flag to skip unannotated method
     * 
     * @parameter expression="true"
     * @required
     */
    private boolean skipUnannotatedMethods;
    
    /**
     * Root element id and section id prefix: root object "jsonUtils" gets section id
     * "js-index-jsonutils".
     */
    private final String docBookRootElementId = "js-index";
    private final String docBookRootElementTitle = "JavaScript Root Object Reference";
    
    /**
     * Sections are built before the book so their count can go into the introduction.
     */
    public void execute() throws MojoExecutionException,
            MojoFailureException {

        Log logger = getLog();
        // Sections are created from this shared document, so they can be appended to rootElem
        // without importing.
        Document document = getDocument();
        
	    // The container comes from the given context XML files; its script parameters map each
	    // root object name to the object behind it.
	    AbstractRuntimeContainer container = WebScriptUtils.getWebScriptContainer(contextXML);

        // Map keys become section titles and ids in sorted order, which the introduction's
        // "alphabetic order" relies on.
        List<Element> builtSections = buildJavaClassSections(
                docBookRootElementTitle, 
                docBookRootElementId, 
                itemElementType, 
                container.getScriptParameters(), 
                skipUnannotatedMethods);

        // This counts all root objects, including those whose section was dropped for lack of a
        // method list, so it can exceed builtSections.size().
        if (logger.isDebugEnabled())
            logger.debug("Found " + container.getScriptParameters().size() + 
                    " JavaScript root objects from Webscript Container " + container.getName());
        
        // create DocBook root 'Book' tag element
        Element rootElem = XmlElementUtils.buildDocBookRootElement(document, 
                docBookDocumentType, 
                docBookRootElementId);
        
        // add title
        rootElem.appendChild(
                new XmlElementBuilder("title", document)
                    .setText(docBookRootElementTitle)
                    .build()
        );
        
        // add general paragraph
        rootElem.appendChild(
                new XmlElementBuilder("para", document)
                    .setText("This document displays list of available " +
                            "JavaScript root objects that can be used in JavaScript templates. " +
                            "Root objects are listed in alphabetic order according to their names."
                    ).build()
        );
        rootElem.appendChild(
                new XmlElementBuilder("para", document)
                    .setText("Each JavaScript root object in the following list " +
                    		"is backed by a server-side java class respectively. " +
                    		"Public methods of the java class are exposed as " +
                            "APIs for corresponding JavaScript root object." 
                    ).build()
        );
        rootElem.appendChild(
                new XmlElementBuilder("para", document)
                    .setText("For example" 
                    ).build()
        );
        rootElem.appendChild(
                new XmlElementBuilder("programlisting", document)
                    .setText("var myObj = {'name':'Test Object','size':100};\n" +
                    		"var myObjAsString = jsonUtils.toJSONString(myObj);" 
                    ).build()
        );
        // Reports only the sections actually built.
        rootElem.appendChild(
                new XmlElementBuilder("para", document)
                    .setText("This project has total " + builtSections.size() + " JavaScript root objects." 
                    ).build()
        );
        
        // add element
        for (Element section : builtSections) {
            rootElem.appendChild(section);
        }
        
        // A DOM document takes a single root element, so execute can only complete once per
        // document.
        document.appendChild(rootElem);
        File f = FileUtils.prepareOutputFile(outputDirectory, outputFilename);
        FileUtils.saveOutputFile(f, document, outputFilename);

        if (logger.isDebugEnabled())
            logger.debug("Generated document for " + docBookRootElementTitle + 
                    " is saved as "
                    + f.getAbsolutePath() + "/" + outputFilename);
    }
}
