package org.springframework.extensions.surf.maven.plugin.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.maven.plugin.MojoExecutionException;
import org.w3c.dom.Document;

/**
 * Output file helper methods.
 */
public class FileUtils {

    /**
     * Prepares the directory an output file is written to, creating it when missing.
     * 
     * @param outputDirectory   Output directory
     * @param outputFilename    Name of the output file
     * @return the output directory, which the output file is saved in
     * @throws MojoExecutionException if the directory can't be created
     */
    public static File prepareOutputFile(File outputDirectory, String outputFilename) throws MojoExecutionException {
        // A path that exists as a plain file also fails, because mkdirs then returns false. The
        // output file is not created here, and its name only serves the message.
        if (!outputDirectory.isDirectory() && !outputDirectory.mkdirs()) {
            throw new MojoExecutionException("Cannot create directory " + outputDirectory
                    + " for " + outputFilename);
        }
        return outputDirectory;
    }

    /**
     * Saves the document as indented UTF-8 XML.
     * 
     * @param outputDirectory   Output directory
     * @param document          Document to save
     * @param outputFilename    Name of the output file
     * @throws MojoExecutionException if the file can't be written
     */
    public static void saveOutputFile(File outputDirectory, Document document, String outputFilename) throws MojoExecutionException {
        // An existing file of that name is overwritten from the start.
        File file = new File(outputDirectory, outputFilename);
        try {
            // The file is opened before the transformer is made, so a failing transform can leave
            // it empty or part written. The finally block still closes it.
            OutputStream out = new FileOutputStream(file);
            try {
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                // INDENT alone leaves the indent width to the transformer. This key, read by
                // Xalan-based transformers such as the JDK's, sets it to two spaces.
                transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
                transformer.transform(new DOMSource(document), new StreamResult(out));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new MojoExecutionException("Cannot write " + file, e);
        } catch (TransformerException e) {
            throw new MojoExecutionException("Cannot write " + file, e);
        }
    }

    /**
     * Saves the text as UTF-8.
     * 
     * @param outputDirectory   Output directory
     * @param text              Text to save
     * @param outputFilename    Name of the output file
     * @throws MojoExecutionException if the file can't be written
     */
    public static void saveOutputFile(File outputDirectory, String text, String outputFilename) throws MojoExecutionException {
        File file = new File(outputDirectory, outputFilename);
        try {
            // UTF-8 is named explicitly so the output doesn't depend on the platform's default
            // charset.
            Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                // A null text throws NullPointerException here, which is not wrapped in
                // MojoExecutionException.
                out.write(text);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new MojoExecutionException("Cannot write " + file, e);
        }
    }
}
