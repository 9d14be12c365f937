package org.springframework.extensions.surf.maven.plugin.util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;

import org.springframework.core.io.Resource;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.core.type.EnhancedMethodMetadata;
import org.springframework.core.type.MethodMetadata;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.extensions.webscripts.annotation.ScriptClass;
import org.springframework.extensions.webscripts.annotation.ScriptClassType;
import org.springframework.extensions.webscripts.annotation.ScriptMethod;
import org.springframework.extensions.webscripts.annotation.ScriptParameter;
import org.springframework.util.ClassUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the document elements and texts that describe annotated Java classes.
 */
public class XmlElementUtils {

    /** DocBook 5 namespace */
    private static final String DOCBOOK_NAMESPACE = "http://docbook.org/ns/docbook";

    /** Orders methods by name, then overloads by signature */
    private static final Comparator<Method> METHOD_ORDER = new Comparator<Method>() {
        // The order of getDeclaredMethods is unspecified, so sorting keeps the output the same
        // between runs. Overloads tie on name and are split by toString, which lists the parameter
        // types, e.g. "pad(java.lang.String,int)".
        public int compare(Method m1, Method m2) {
            int result = m1.getName().compareTo(m2.getName());
            return result != 0 ? result : m1.toString().compareTo(m2.toString());
        }
    };

    /** Orders method metadata by name */
    private static final Comparator<MethodMetadata> METHOD_METADATA_ORDER = new Comparator<MethodMetadata>() {
        // Overloads compare equal here. Collections.sort is stable, so they keep the order the
        // metadata set gave.
        public int compare(MethodMetadata m1, MethodMetadata m2) {
            return m1.getMethodName().compareTo(m2.getMethodName());
        }
    };

    /**
     * Builds the DocBook 5 root element.
     * 
     * @param document              Document that creates the element
     * @param docBookDocumentType   Name of the root element, e.g. book or article
     * @param docBookRootElementId  Id of the root element
     * @return the root element
     */
    public static Element buildDocBookRootElement(Document document, String docBookDocumentType, String docBookRootElementId) {
        Element rootElem = document.createElementNS(DOCBOOK_NAMESPACE, docBookDocumentType);
        rootElem.setAttribute("version", "5.0");
        // Setting xml:id in the XML namespace makes it serialise as xml:id rather than as a plain
        // attribute.
        rootElem.setAttributeNS(XMLConstants.XML_NS_URI, "xml:id", docBookRootElementId);
        return rootElem;
    }

    /**
     * Builds a DocBook variablelist of the documented methods of a class.
     * 
     * @param document                  Document that creates the elements
     * @param jsClass                   Class to document
     * @param filters                   Script class types the class must have one of; empty for all classes
     * @param skipUnannotatedMethods    Flag to skip methods without {@link ScriptMethod}
     * @return the list, or null when there is no method to show
     */
    public static Element buildVariableListForJavaClass(Document document, Class<?> jsClass, Set<ScriptClassType> filters, boolean skipUnannotatedMethods) {
        return buildListForJavaClass(document, "variablelist", jsClass, filters, skipUnannotatedMethods);
    }

    /**
     * Builds a DocBook itemizedlist of the documented methods of a class.
     * 
     * @param document                  Document that creates the elements
     * @param jsClass                   Class to document
     * @param filters                   Script class types the class must have one of; empty for all classes
     * @param skipUnannotatedMethods    Flag to skip methods without {@link ScriptMethod}
     * @return the list, or null when there is no method to show
     */
    public static Element buildItemizedListForJavaClass(Document document, Class<?> jsClass, Set<ScriptClassType> filters, boolean skipUnannotatedMethods) {
        return buildListForJavaClass(document, "itemizedlist", jsClass, filters, skipUnannotatedMethods);
    }

    /**
     * Builds a DocBook variablelist of the annotated methods of a class file.
     * 
     * @param document                  Document that creates the elements
     * @param resource                  Class file
     * @param reader                    Metadata reader of the class file
     * @param filters                   Script class types the class must have one of; empty for all classes
     * @param skipUnannotatedMethods    Flag to skip unannotated methods; a class file shows annotated methods only
     * @return the list, or null when there is no method to show
     */
    public static Element buildVariableListForResource(Document document, Resource resource, MetadataReader reader, Set<ScriptClassType> filters, boolean skipUnannotatedMethods) {
        // A class file shows only methods carrying ScriptMethod, so the skip flag has no say here.
        return buildListForResource(document, "variablelist", reader, filters);
    }

    /**
     * Builds a DocBook itemizedlist of the annotated methods of a class file.
     * 
     * @param document                  Document that creates the elements
     * @param resource                  Class file
     * @param reader                    Metadata reader of the class file
     * @param filters                   Script class types the class must have one of; empty for all classes
     * @param skipUnannotatedMethods    Flag to skip unannotated methods; a class file shows annotated methods only
     * @return the list, or null when there is no method to show
     */
    public static Element buildItemizedListForResource(Document document, Resource resource, MetadataReader reader, Set<ScriptClassType> filters, boolean skipUnannotatedMethods) {
        return buildListForResource(document, "itemizedlist", reader, filters);
    }

    /**
     * Appends an Eclipse snippet item to the category for each method of the
     * class that carries {@link ScriptMethod}.
     * 
     * @param document  Document that creates the elements
     * @param category  Snippet category element
     * @param jsClass   Class to document
     * @param filters   Script class types the class must have one of; empty for all classes
     */
    public static void buildCodeSnippetForJavaClass(Document document, Element category, Class<?> jsClass, Set<ScriptClassType> filters) {
        // With null or empty filters every class passes.
        if (!passesFilters(jsClass, filters))
            return;
        for (Method method : getPublicMethods(jsClass)) {
            ScriptMethod scriptMethod = method.getAnnotation(ScriptMethod.class);
            if (scriptMethod == null)
                continue;
            Element item = document.createElement("item");
            item.setAttribute("label", method.getName());
            // The id joins the category id, class name and method name, e.g.
            // "cat.org.example.scripts.Formatter.pad" for category "cat".
            item.setAttribute("id", category.getAttribute("id") + "." + jsClass.getName() + "." + method.getName());
            item.appendChild(new XmlElementBuilder("description", document).setText(scriptMethod.help()).build());
            // without sample code, the call with its parameters
            String code = scriptMethod.code();
            // With no code given, the snippet becomes a call such as "pad(arg0, arg1)".
            if (code.length() == 0)
                code = method.getName() + "(" + joinParameters(method, false) + ")";
            item.appendChild(new XmlElementBuilder("content", document).setText(code).build());
            category.appendChild(item);
        }
    }

    /**
     * Builds the JavaScript declaration of a root object for the content assist of
     * the Eclipse JavaScript editor: a global variable of a type named after the
     * class, and a documented function per method that carries {@link ScriptMethod}.
     * 
     * @param objectName    Name of the root object
     * @param jsClass       Class of the root object
     * @param filters       Script class types the class must have one of; null or empty for all classes
     * @return the declaration, or an empty string when the class misses the filters
     */
    public static String buildJsdtExtensionsForRootObject(String objectName, Class<?> jsClass, Set<ScriptClassType> filters) {
        // An empty string rather than null lets callers concatenate results directly.
        if (!passesFilters(jsClass, filters))
            return "";
        String typeName = jsClass.getSimpleName();
        StringBuilder sb = new StringBuilder();
        // The constructor function plus the @type-tagged var give the global a type the editor can
        // resolve. For "formatter" this yields "var formatter = new Formatter();".
        sb.append("function ").append(typeName).append("() {}\n");
        sb.append("/**\n * @type ").append(typeName).append("\n */\n");
        sb.append("var ").append(objectName).append(" = new ").append(typeName).append("();");
        for (Method method : getPublicMethods(jsClass)) {
            ScriptMethod scriptMethod = method.getAnnotation(ScriptMethod.class);
            if (scriptMethod == null)
                continue;
            sb.append("\n/**\n * ").append(scriptMethod.help()).append("\n");
            Class<?>[] types = method.getParameterTypes();
            for (int i = 0; i < types.length; i++) {
                String help = getParameterHelp(method, i);
                // Types appear by simple name, e.g. "@param {String} arg0", and the help follows
                // only when it is non-empty.
                sb.append(" * @param {").append(types[i].getSimpleName()).append("} arg").append(i)
                    .append(help.length() > 0 ? " " + help : "").append("\n");
            }
            sb.append(" * @returns {").append(method.getReturnType().getSimpleName()).append("}\n */\n");
            // Methods go on the prototype so the global instance offers them, e.g.
            // "Formatter.prototype.pad = function(arg0, arg1) {};".
            sb.append(typeName).append(".prototype.").append(method.getName())
                .append(" = function(").append(joinParameters(method, false)).append(") {};");
        }
        return sb.toString();
    }

    /**
     * Builds the list of a class's public methods, or null when the class misses
     * the filters or has no method to show.
     */
    private static Element buildListForJavaClass(Document document, String listType, Class<?> jsClass, Set<ScriptClassType> filters, boolean skipUnannotatedMethods) {
        if (!passesFilters(jsClass, filters))
            return null;
        List<String[]> entries = new ArrayList<String[]>();
        for (Method method : getPublicMethods(jsClass)) {
            ScriptMethod scriptMethod = method.getAnnotation(ScriptMethod.class);
            // Without skipping, unannotated public methods are listed too, with empty help.
            if (skipUnannotatedMethods && scriptMethod == null)
                continue;
            // signature, help, then the help of each documented parameter
            List<String> paras = new ArrayList<String>();
            // The signature must stay first: buildList turns entry[0] into the term of a
            // variablelist. Example: "String pad(String arg0, int arg1)".
            paras.add(method.getReturnType().getSimpleName() + " " + method.getName()
                    + "(" + joinParameters(method, true) + ")");
            // Help is always the second element, even when empty.
            paras.add(scriptMethod != null ? scriptMethod.help() : "");
            for (int i = 0; i < method.getParameterTypes().length; i++) {
                String help = getParameterHelp(method, i);
                // Parameters without help get no para, but numbering keeps their position, so
                // "arg2: ..." may follow "arg0: ...".
                if (help.length() > 0)
                    paras.add("arg" + i + ": " + help);
            }
            entries.add(paras.toArray(new String[paras.size()]));
        }
        ScriptClass scriptClass = jsClass.getAnnotation(ScriptClass.class);
        return buildList(document, listType, scriptClass != null ? scriptClass.help() : "", entries);
    }

    /**
     * Builds the list of a class file's methods that carry {@link ScriptMethod}, from
     * its metadata alone, or null when the class misses the filters or has no such method.
     */
    private static Element buildListForResource(Document document, String listType, MetadataReader reader, Set<ScriptClassType> filters) {
        AnnotationMetadata metadata = reader.getAnnotationMetadata();
        Map<String, Object> classAttributes = metadata.getAnnotationAttributes(ScriptClass.class.getName());
        // The same rule as for loaded classes applies: null or empty filters pass all, and a class
        // without ScriptClass fails any other filter.
        if (filters != null && !filters.isEmpty()
                && (classAttributes == null || !passesFilters((Object[]) classAttributes.get("types"), filters)))
            return null;

        // A copy is taken so it can be sorted. Sorting by name gives a stable order.
        List<MethodMetadata> methods = new ArrayList<MethodMetadata>(
                metadata.getAnnotatedMethods(ScriptMethod.class.getName()));
        Collections.sort(methods, METHOD_METADATA_ORDER);
        List<String[]> entries = new ArrayList<String[]>();
        for (MethodMetadata method : methods) {
            // a class file read without loading the class gives no parameter types
            List<String> paras = new ArrayList<String>();
            // A class file read this way gives no parameter types, hence "(...)". The return type
            // is shortened, e.g. "java.lang.Object" becomes "Object".
            paras.add(ClassUtils.getShortName(method.getReturnTypeName()) + " " + method.getMethodName() + "(...)");
            // Defaults are filled in, so an unset help reads as an empty string.
            paras.add(String.valueOf(method.getAnnotationAttributes(ScriptMethod.class.getName()).get("help")));
            // Only the enhanced reader yields parameter annotations. With a plain reader, entries
            // hold the signature and help only.
            if (method instanceof EnhancedMethodMetadata) {
                EnhancedMethodMetadata enhanced = (EnhancedMethodMetadata) method;
                for (String parameterName : enhanced.getParameterKeys()) {
                    Map<String, Object> attributes =
                        enhanced.getParamAnnotationAttributes(ScriptParameter.class.getName(), parameterName);
                    // A parameter may carry other annotations but no ScriptParameter. Its
                    // attributes are then null and it is skipped.
                    if (attributes != null && String.valueOf(attributes.get("help")).length() > 0)
                        paras.add(parameterName + ": " + attributes.get("help"));
                }
            }
            entries.add(paras.toArray(new String[paras.size()]));
        }
        return buildList(document, listType, classAttributes != null ? (String) classAttributes.get("help") : "", entries);
    }

    /**
     * Builds a variablelist or itemizedlist of method entries, each the signature
     * followed by its paras; the class help, where set, is the first para.
     */
    private static Element buildList(Document document, String listType, String classHelp, List<String[]> entries) {
        // Null rather than an empty element, since DocBook variablelist and itemizedlist need at
        // least one entry.
        if (entries.isEmpty())
            return null;
        Element list = document.createElement(listType);
        // The class help leads the list as a para, before any entry.
        if (classHelp != null && classHelp.length() > 0)
            list.appendChild(new XmlElementBuilder("para", document).setText(classHelp).build());
        for (String[] entry : entries) {
            Element listItem = document.createElement("listitem");
            int firstPara = 0;
            // In a variablelist the signature becomes the term and is left out of the paras. An
            // itemizedlist shows it as the first para.
            if (listType.equals("variablelist")) {
                Element varListEntry = document.createElement("varlistentry");
                varListEntry.appendChild(new XmlElementBuilder("term", document).setText(entry[0]).build());
                // The listitem is attached before its paras are added. DOM nodes are live, so the
                // later appends still show.
                varListEntry.appendChild(listItem);
                list.appendChild(varListEntry);
                firstPara = 1;
            }
            else {
                list.appendChild(listItem);
            }
            // Every entry has at least signature and help, so the sublist is never out of range.
            for (String para : Arrays.asList(entry).subList(firstPara, entry.length)) {
                listItem.appendChild(new XmlElementBuilder("para", document).setText(para).build());
            }
        }
        return list;
    }

    /**
     * Tells whether a class has a {@link ScriptClass} type among the filters; with
     * no filters every class does.
     */
    private static boolean passesFilters(Class<?> jsClass, Set<ScriptClassType> filters) {
        if (filters == null || filters.isEmpty())
            return true;
        ScriptClass scriptClass = jsClass.getAnnotation(ScriptClass.class);
        // A class without ScriptClass fails any non-empty filter.
        return scriptClass != null && passesFilters(scriptClass.types(), filters);
    }

    /**
     * Tells whether one of the given types, enum values or their names, is among the filters.
     */
    private static boolean passesFilters(Object[] types, Set<ScriptClassType> filters) {
        for (Object type : types) {
            for (ScriptClassType filter : filters) {
                // Comparing by name matches both ScriptClassType values and the plain names that
                // class-file metadata may hold, e.g. "TemplateRootObject".
                if (filter.name().equals(String.valueOf(type)))
                    return true;
            }
        }
        return false;
    }

    /**
     * Returns the public methods a class declares, in name order.
     */
    private static List<Method> getPublicMethods(Class<?> jsClass) {
        List<Method> methods = new ArrayList<Method>();
        for (Method method : jsClass.getDeclaredMethods()) {
            // Inherited methods are excluded. Bridge methods are skipped because they repeat a
            // declared method's name and annotations.
            if (Modifier.isPublic(method.getModifiers()) && !method.isBridge())
                methods.add(method);
        }
        Collections.sort(methods, METHOD_ORDER);
        return methods;
    }

    /**
     * Joins the parameters of a method as "arg0, arg1", or with their simple type
     * names as "String arg0, int arg1".
     */
    private static String joinParameters(Method method, boolean withTypes) {
        StringBuilder sb = new StringBuilder();
        Class<?>[] types = method.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            if (i > 0)
                sb.append(", ");
            if (withTypes)
                sb.append(types[i].getSimpleName()).append(" ");
            // Position-based names match the "argN" keys the class-file reader uses, so both kinds
            // of output name parameters alike.
            sb.append("arg").append(i);
        }
        return sb.toString();
    }

    /**
     * Returns the {@link ScriptParameter} help of a method's parameter, or an empty string.
     */
    private static String getParameterHelp(Method method, int index) {
        // There is one array per parameter, empty where none is annotated. The index must be below
        // the parameter count.
        for (Annotation annotation : method.getParameterAnnotations()[index]) {
            if (annotation instanceof ScriptParameter)
                return ((ScriptParameter) annotation).help();
        }
        return "";
    }
}
