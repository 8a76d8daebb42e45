/*
 * Collects module classes from directories and jar files: an entry directly under palio/modules/
 * ending in .class, that is not nested in a subfolder or an inner class, is registered under its
 * simple name and logged. A name found again overwrites the same class name and is logged once
 * more.
 */
package palio;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/** Finds the module classes, those of package palio.modules, on the classpath. */
public final class ModuleManager
{
    static private final String PREFIX = "palio/modules/";
    /** Module name to class name. */
    static private final Map<String, String> modules = new TreeMap<String, String>();

    public static synchronized void scanClasspathForModules(File[] classpath)
    {
        for (File file : classpath)
        {
            if (file.isDirectory())
            {
                String[] names = new File(file, PREFIX).list();
                // File.list gives null when the directory has no palio/modules folder.
                if (names != null)
                    for (String name : names)
                        addModule(PREFIX + name);
            }
            else
                try (JarFile jar = new JarFile(file))
                {
                    // Any path that is not a directory is opened as a jar; if that fails, the
                    // error is logged and scanning goes on.
                    for (JarEntry entry : Collections.list(jar.entries()))
                        addModule(entry.getName());
                }
                catch (IOException e)
                {
                    Logger.fatal("Can't scan " + file + " for modules", e);
                }
        }
    }

    private static void addModule(String path)
    {
        if (!path.startsWith(PREFIX) || !path.endsWith(".class"))
            return;
        String name = path.substring(PREFIX.length(), path.length() - ".class".length());
        // "palio/modules/Mail.class" gives Mail; "palio/modules/a/B.class" and
        // "palio/modules/Mail$1.class" are skipped.
        if (name.indexOf('/') < 0 && name.indexOf('$') < 0)
        {
            modules.put(name, "palio.modules." + name);
            Logger.info("Module found: " + name);
        }
    }
}
