package org.springframework.extensions.surf.maven.plugin;

import java.io.File;
import java.util.List;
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
 * Maven plugin for creating JavaScript API Reference Manual from Java classes 
 * implemented in the form of DocBook XML document.
 * 
 * @goal generate-javascriptdoc
 */
public class JavaScriptAPIDocMojo extends AbstractDocMojo {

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
     * @parameter expression="js-api-index.xml"
     */
    private String outputFilename;
    
    /**
     * DocBook document type to generate doc
     * 
     * @parameter expression="book"
     * @required
     */
    private String docBookDocumentType;

    /**
     * Option to scan given package for Java classes to get the JavaScript API documentation.
     * 
     * @parameter expression="on"
     * @required
     */
    private String localDirectoryScanOption;
    
    /** 
     * Location of Java classes implementation of JavaScript file.
     * 
     * @parameter
     * @required
     */
    private String basePackages;
    
    /** 
     * Location of Java classes implementation of JavaScript file
     * in file system.
     * 
     * @parameter
     * @required
     */
    private String localDirectoryScanPattern;
    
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
     * Used as the root element id and as the prefix of every section id, e.g.
     * "js-api-index-jsonutils".
     */
    private final String docBookRootElementId = "js-api-index";
    private final String docBookRootElementTitle = "JavaScript API Reference";
    
    /**
     * Sections are built first so their count can go into the introduction, then the book is
     * assembled around them.
     */
    public void execute() throws MojoExecutionException,
            MojoFailureException {

        Log logger = getLog();
        Document document = getDocument();
        // The mojo's own filter set; adding both JavaScript types limits the listed methods to
        // those tied to them, as getFilters describes.
        Set<ScriptClassType> filters = getFilters();
        
        // create filters depending on given parameter value
        filters.add(ScriptClassType.JavaScriptRootObject);
        filters.add(ScriptClassType.JavaScriptAPI);
        
        List<Element> builtSections = null;
        
        // "only" scans the file-system pattern alone, "on" scans packages and then the pattern,
        // and any other value scans packages alone.
        if (localDirectoryScanOption.equals("only")){
            builtSections = buildResourceSections(
                    docBookRootElementTitle, 
                    docBookRootElementId, 
                    itemElementType, 
                    localDirectoryScanPattern, 
                    skipUnannotatedMethods);
        }
        else {
            // Package scan results arrive in class-name order.
            builtSections = buildJavaClassSections(
                    docBookRootElementTitle, 
                    docBookRootElementId, 
                    itemElementType, 
                    basePackages, 
                    skipUnannotatedMethods);

            if (localDirectoryScanOption.equals("on")){
                // Resource sections are appended after the package sections, keeping that order in
                // the output.
                builtSections.addAll(
                    buildResourceSections(
                            docBookRootElementTitle, 
                            docBookRootElementId, 
                            itemElementType, 
                            localDirectoryScanPattern, 
                            skipUnannotatedMethods));
            }
        }
        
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
                            "JavaScript APIs that can be used in JavaScript templates." 
                    ).build()
        );
        rootElem.appendChild(
                new XmlElementBuilder("para", document)
                    .setText("All JavaScript APIs are backed by server-side " +
                            "java classes. Public methods of the server-side java class are exposed as " +
                            "APIs for corresponding JavaScript object." 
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
        // Counts sections, i.e. classes for which a method list was built, not classes scanned.
        rootElem.appendChild(
                new XmlElementBuilder("para", document)
                    .setText("This project has total " + builtSections.size() + " JavaScript objects." 
                    ).build()
        );
        
        // add element
        for (Element section : builtSections) {
            // Sections keep the order in which they were built.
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
