package org.springframework.extensions.surf.maven.plugin;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Sets a mojo's fields as Maven sets them from a POM, and reads what it writes.
 */
public abstract class AbstractMojoTest {

    /** Package of the annotated test classes */
    protected static final String SCRIPTS_PACKAGE = "org.springframework.extensions.surf.maven.plugin.scripts";

    /** Holds the output directory */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Returns an output directory that doesn't exist yet.
     * 
     * @return the output directory
     */
    protected File outputDirectory() {
        // TemporaryFolder gives each test a fresh root, so this directory exists only once the
        // mojo under test has created it.
        return new File(folder.getRoot(), "target");
    }

    /**
     * Sets a private field of the mojo.
     * 
     * @param mojo  the mojo
     * @param name  the field name
     * @param value the value
     * @throws Exception if there is no such field
     */
    protected static void set(Object mojo, String name, Object value) throws Exception {
        // getDeclaredField looks only at the mojo's own class, so a field declared in a superclass
        // throws NoSuchFieldException here.
        Field field = mojo.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(mojo, value);
    }

    /**
     * Reads a file the mojo wrote to the output directory.
     * 
     * @param filename the file name
     * @return the file's text
     * @throws Exception if it can't be read
     */
    protected String read(String filename) throws Exception {
        return new String(Files.readAllBytes(new File(outputDirectory(), filename).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Asserts that the parts stand in the text in the given order.
     * 
     * @param text  the text
     * @param parts the parts in their order
     */
    protected static void assertInOrder(String text, String... parts) {
        // Each part is searched only after the end of the previous match, so with parts "ab" and
        // "b" the text "abb" passes but "ab" fails.
        int from = 0;
        for (String part : parts) {
            int at = text.indexOf(part, from);
            if (at < 0)
                throw new AssertionError("Missing after position " + from + ": " + part + "\n" + text);
            from = at + part.length();
        }
    }
}
