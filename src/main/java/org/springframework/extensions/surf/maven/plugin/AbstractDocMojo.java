package org.springframework.extensions.surf.maven.plugin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.logging.Log;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.classreading.EnhancedSimpleMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.extensions.surf.maven.plugin.util.XmlElementBuilder;
import org.springframework.extensions.surf.maven.plugin.util.XmlElementUtils;
import org.springframework.extensions.surf.maven.plugin.util.XmlUtils;
import org.springframework.extensions.webscripts.annotation.ScriptClass;
import org.springframework.extensions.webscripts.annotation.ScriptClassType;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Abstract mojo for building of DocBook XML document.
 */
public abstract class AbstractDocMojo extends AbstractMojo {

    /** DocBook XML document */
    private Document document = XmlUtils.getDocumentBuilder().newDocument();

    /** Set of available 'ScriptClassType' filters */
    private Set<ScriptClassType> filters = new HashSet<ScriptClassType>();

    /**
     * Returns DocBook xml document. Mojo implementation must modify this
     * document as desired and save it to a file in the "execute" method.
     * 
     * @return DocBook xml document to build
     */
    public Document getDocument() {
        // Always the same instance; every build method creates its elements from it, so returned
        // sections must be appended to this document.
        return document;
    }

    /**
     * Returns filter for annotated class type. Filters are used
     * to decide which methods should be included in the final 
     * document.
     * <p>By default, all define public methods are included in 
     * the final document. If at least one filter is added,
     * only those methods related to added filter will be included. 
     * This is useful when Mojo wants to create different document
     * based on single Java classes or interfaces.
     * <p>For example, given interface T that is annotated with both
     * filter A and B. When A added as filter, only full-annotated
     * public methods A will be included in the build document and
     * same goes to filter B as well.
     * 
     * @return set of available filters
     */
    public Set<ScriptClassType> getFilters() {
        // Returns the live set, not a copy; subclasses add to it before building, and every build
        // method passes it on.
        return filters;
    }
    
    /**
     * Builds a {@link SortedMap} object that associates between string
     * objects with their respective Java classes.
     * 
     * @param parameters        Key/value pair map
     * @return a sorted map with key as a name of class and value as the java class itself
     */
    protected SortedMap<String, Class<?>> buildJavaClassList(
            Map<String, Object> parameters) {
        // A TreeMap keeps keys in natural string order, which fixes the order of sections in the
        // output. Each value must be non-null, and its runtime class, not a declared type, is
        // documented.
        SortedMap<String, Class<?>> sections = new TreeMap<String, Class<?>>();
        for (String key : parameters.keySet()) {
            Class<?> jsClass = parameters.get(key).getClass();
            sections.put(key, jsClass);
        }
        return sections;
    }

    /**
     * Builds a {@link SortedMap} object that associates between string
     * objects with their respective Java classes.
     * 
     * @param basePackages         Package path that contains one or multiple java classes annotated with {@link ScriptClass} annotation
     * @return a sorted map with key as a name of class and value as the java class itself
     */
    protected SortedMap<String, Class<?>> buildJavaClassList(String basePackages) {
        // scan the classpath for ScriptClass classes
        ClassPathScanningCandidateComponentProvider provider = new ClassPathScanningCandidateComponentProvider(false);
        // Default filters are off, so only ScriptClass-annotated classes are candidates.
        provider.addIncludeFilter(new AnnotationTypeFilter(ScriptClass.class));

        Set<BeanDefinition> components = new HashSet<BeanDefinition>();
        // Entries are split on commas and trimmed: "a.b,, c.d" scans "a.b" and "c.d".
        for (String basePackagePath : basePackages.split(",")) {
            basePackagePath = basePackagePath.trim();
            if (basePackagePath != null && !basePackagePath.equals("")) {
                components.addAll(provider.findCandidateComponents(basePackagePath));
            }
        }
        
        Log logger = getLog();
        if (logger.isDebugEnabled())
            logger.debug("Scan packages " + basePackages + " for classes with ScriptClass annotation.");
        
        // build the section for each ScriptClass class
        SortedMap<String, Class<?>> sections = new TreeMap<String, Class<?>>();
        for (BeanDefinition component : components) {
            // Bean class names are fully qualified, so keys sort by package first.
            String key = component.getBeanClassName();
            try {
                // Loads through the class loader that defined this class; a class the scan found
                // but this loader cannot load is logged and left out instead of failing the build.
                Class<?> jsClass = Class.forName(key);
                sections.put(key, jsClass);
            } catch (ClassNotFoundException e) {
                logger.info("Class " + key + " not found", e);
            }
        }
        return sections;
    }
    
    /**
     * Builds DocBook XML document sections given a list of java class
     * and XPath root element attribute generators. 
     * 
     * @param desc                      Type of document category (e.g. JavaScript API Reference, JavaScript Root Object Reference, etc)
     * @param docBookRootElementId      XID tag generator for subsection of each java object
     * @param itemElementType           Element type used to build method list
     * @param sections                  Map of Java objects
     * @param skipUnannotatedMethods    Flag to skip unannotated method
     * 
     * @return list of section elements to be added into final DocBook XML 
     */
    private List<Element> buildJavaClassSectionsFromList(String desc, String docBookRootElementId, String itemElementType, SortedMap<String, Class<?>> sections, boolean skipUnannotatedMethods){

        Log logger = getLog();
        List<Element> builtSections = new ArrayList<Element>();
        
        // Walks keys in the map's sorted order, so output sections follow it.
        for (String section : sections.keySet()) {
            if (logger.isDebugEnabled())
                logger.debug("Generated document for " + desc + " " + section);

            Class<?> jsClass = sections.get(section);

            Element topSection = document.createElement("section");
            // With root id "js-index" and key "jsonUtils" the id is "js-index-jsonutils".
            topSection.setAttribute("xml:id", docBookRootElementId + "-" + section.toLowerCase());
            topSection.appendChild(
                    new XmlElementBuilder("title", document)
                        .setText(section)
                    .build()
            );
            
            Element jsParaListElement = null;
            // Any other itemElementType leaves the list null, and the section is dropped just like
            // one for which the builder returned null.
            if (itemElementType.equals("variablelist")) {
                jsParaListElement = XmlElementUtils.buildVariableListForJavaClass(document, jsClass, filters, skipUnannotatedMethods);
            }
            else if (itemElementType.equals("itemizedlist")) {
                jsParaListElement = XmlElementUtils.buildItemizedListForJavaClass(document, jsClass, filters, skipUnannotatedMethods);
            }
            
            // Only sections with a list are returned, so the result can be shorter than the map.
            if (jsParaListElement != null){
                topSection.appendChild(jsParaListElement);
                builtSections.add(topSection);
            }
        }
        
        return builtSections;
    }
    
    /**
     * Builds DocBook XML document sections given java classes as 
     * defined in given base package and their associated XPath root 
     * element attribute generators. 
     * 
     * @param desc                      Type of document category (e.g. JavaScript API Reference, JavaScript Root Object Reference, etc)
     * @param docBookRootElementId      XID tag generator for subsection of each java object
     * @param itemElementType           Element type used to build method list
     * @param basePackages              Base package to scan
     * @param skipUnannotatedMethods    Flag to skip unannotated method
     * 
     * @return list of section elements to be added into final DocBook XML 
     */
    protected List<Element> buildJavaClassSections(String desc, String docBookRootElementId, String itemElementType, String basePackages, boolean skipUnannotatedMethods){

        SortedMap<String, Class<?>> sections = buildJavaClassList(basePackages);
        return buildJavaClassSectionsFromList(desc,docBookRootElementId,itemElementType,sections,skipUnannotatedMethods);
    }

    /**
     * Builds DocBook XML document sections given java classes defined in
     * given input parameter map and their associated XPath root 
     * element attribute generators. 
     * 
     * @param desc                      Type of document category (e.g. JavaScript API Reference, JavaScript Root Object Reference, etc)
     * @param docBookRootElementId      XID tag generator for subsection of each java object
     * @param itemElementType           Element type used to build method list
     * @param parameters                Input parameter map
     * @param skipUnannotatedMethods    Flag to skip unannotated method
     * 
     * @return list of section elements to be added into final DocBook XML 
     */
    protected List<Element> buildJavaClassSections(String desc, String docBookRootElementId, String itemElementType, Map<String, Object> parameters, boolean skipUnannotatedMethods){

        // Sections are named by the map keys, not by class names.
        SortedMap<String, Class<?>> sections = buildJavaClassList(parameters);
        return buildJavaClassSectionsFromList(desc,docBookRootElementId,itemElementType,sections,skipUnannotatedMethods);
    }

    /**
     * Builds DocBook XML document sections given URL in the file
     * system that points to java classes implementation and their 
     * associated XPath root element attribute generators. 
     * 
     * @param desc                          Type of document category (e.g. JavaScript API Reference, JavaScript Root Object Reference, etc)
     * @param docBookRootElementId          XID tag generator for subsection of each java object
     * @param itemElementType               Element type used to build method list
     * @param localDirectoryScanPattern     URL pattern in file system to java classes implementation
     * @param skipUnannotatedMethods        Flag to skip unannotated method
     * 
     * @return list of section elements to be added into final DocBook XML 
     */
    protected List<Element> buildResourceSections(String desc, String docBookRootElementId, String itemElementType, String localDirectoryScanPattern, boolean skipUnannotatedMethods){

        List<Element> builtSections = new ArrayList<Element>();

        Log logger = getLog();
        try {
            // The resolver doubles as the factory's ResourceLoader, so readers get its class
            // loader.
            PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
            MetadataReaderFactory readerFactory = new EnhancedSimpleMetadataReaderFactory(resolver);
            
            for (Resource r : resolver.getResources(localDirectoryScanPattern)){
                // Unreadable matches are skipped without a log entry.
                if (r.isReadable()) {
                    // The class is read from its class-file bytes here, not loaded.
                    MetadataReader reader = readerFactory.getMetadataReader(r);

                    // Fully qualified name, so ids look like "js-api-index-com.example.foo".
                    String className = reader.getClassMetadata().getClassName();
                    Element topSection = document.createElement("section");
                    topSection.setAttribute("xml:id", docBookRootElementId + "-" + className.toLowerCase());
                    topSection.appendChild(
                            new XmlElementBuilder("title", document)
                                .setText(className)
                            .build()
                    );

                    Element jsParaListElement = null;
                    if (itemElementType.equals("variablelist")) {
                        jsParaListElement = XmlElementUtils.buildVariableListForResource(document, r, reader, filters, skipUnannotatedMethods);
                    }
                    else if (itemElementType.equals("itemizedlist")) {
                        jsParaListElement = XmlElementUtils.buildItemizedListForResource(document, r, reader, filters, skipUnannotatedMethods);
                    }

                    if (jsParaListElement != null){
                        topSection.appendChild(jsParaListElement);
                        builtSections.add(topSection);
                    }
                }
            }
        } catch (IOException e1) {
            // Any IOException ends the whole scan; sections built before it are still returned and
            // the build goes on.
            logger.info("Error occures during file system scanning for classes with ScriptClass annotation.", e1);
        }

        return builtSections;
    }
}
