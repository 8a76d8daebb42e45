/*
 * Compiles Groovy source held in objects into classes and tracks which compiled classes loaded
 * which others, so removing one object can also drop everything compiled against it.
 * compileToPalioClass opens a list that loadClass fills with the tracked names met during parsing,
 * then links the new entry to those dependencies; clearUsages walks the usage links back. The
 * superclass class cache is bypassed, so cached lookups go to codeToClass only. Classes not yet
 * known are fetched by code through the instance, which asks the object for its Groovy class.
 */
package palio.compiler.groovy;

import groovy.lang.GroovyClassLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.codehaus.groovy.control.CompilationFailedException;

import palio.Instance;
import palio.PalioException;
import palio.pelements.PObject;

public class GroovyEngine extends GroovyClassLoader
{
    private final Instance instance;
    private Map<String,TracerEntry> codeToClass = new HashMap<String,TracerEntry>(); // classCode -> entry
    private Map<Long,TracerEntry> idToClass = new HashMap<Long,TracerEntry>(); // classId -> entry
    /**
     * Non-null only while compileToPalioClass runs; loadClass appends tracked class names to it so
     * the compile can record its dependencies. Null means loads are not recorded.
     */
    private LinkedList<String> loadedClasses = null;


    public GroovyEngine(Instance instance)
    {
        this.instance = instance;
    }

    /**
     * Worklist removal: each id taken from the caller's set is recorded, unregistered and unlinked
     * from its dependencies, and the ids of every class that used it are queued too. Example: if B
     * loaded A and C loaded B, passing {A} returns {A, B, C}. The passed set is left empty, and
     * ids with no entry are still returned.
     */
    public synchronized Set<Long> clearUsages(Set<Long> objectsToRemove)
    {
        TreeSet<Long> deletedObjects = new TreeSet<Long>();
        while (!objectsToRemove.isEmpty())
        {
            Iterator<Long> iterator = objectsToRemove.iterator();
            Long id = iterator.next();
            iterator.remove();
            deletedObjects.add(id);

            TracerEntry entry = idToClass.remove(id);
            if (entry == null)
                continue;
            codeToClass.remove(entry.compiledClass.getName());

            for (Iterator<TracerEntry> it = entry.dependencies.iterator(); it.hasNext();)
            {
                TracerEntry dependency = it.next();
                dependency.usages.remove(id);
            }
            for (Long usageId : entry.usages)
            {
                idToClass.get(usageId).dependencies.remove(entry);
                objectsToRemove.add(usageId);
            }
        }

        return deletedObjects;
    }

    /**
     * usages holds the ids of compiled objects that loaded this class; dependencies holds the
     * entries of the classes this one loaded while it was being compiled.
     */
    private static class TracerEntry
    {
        private Class compiledClass;
        private LinkedList<Long> usages = null;
        private LinkedList<TracerEntry> dependencies = null;
    }

	/**
	 * Empty, so the superclass stores nothing in its own cache; cached lookups are served only by
	 * getClassCacheEntry.
	 */
	protected void setClassCacheEntry(Class _class)
	{
	}

    protected Class getClassCacheEntry(String name)
    {
        TracerEntry entry = codeToClass.get(name);
        return entry != null ? entry.compiledClass : null;
    }

    public Class loadClass(String name, boolean resolve, boolean allowInternal, boolean cache) throws ClassNotFoundException
    {
        try
        {
            Class cls = super.loadClass(name, resolve, allowInternal, cache);
            synchronized (this)
            {
                // The name is recorded only if it is a tracked compiled object and a compile is
                // collecting dependencies.
                if (codeToClass.get(name) != null)
                {
                    if (loadedClasses != null)
                        loadedClasses.add(name);
                }
            }

            return cls;
        }
        catch (ClassNotFoundException e)
        {
            synchronized (this)
            {
                if (codeToClass.get(name) != null)
                {
                    if (loadedClasses != null)
                        loadedClasses.add(name);

                    return codeToClass.get(name).compiledClass;
                }
            }

            // look up the object by its code
			Long id;
            try
            {
                id = instance.getElementByCodeCache().getObject(name);
            }
            catch (PalioException e1)
            {
                throw new ClassNotFoundException("Can't check object of code " + name, e1);
            }

            PObject obj;
            try
            {
                obj = instance.getObject(id);
            }
            catch (PalioException e1)
            {
                throw new ClassNotFoundException("Can't get object of ID "+id, e1);
            }

            try
            {
                // The object supplies its class; if the name is registered in codeToClass by then,
                // it is recorded as a dependency like on the other paths.
                Class cls = obj.getGroovyClass();
                synchronized (this)
                {
                    if (codeToClass.get(name) != null)
                    {
                        if (loadedClasses != null)
                            loadedClasses.add(name);
                    }
                }

                return cls;
            }
            catch (PalioException e1)
            {
                throw new ClassNotFoundException("Object failed of ID "+id, e1);
            }
        }
        catch (CompilationFailedException e)
        {
            throw e;
        }
    }

    /**
     * Parses in a child loader of its own: a nested compile, started from loadClass while parsing,
     * would wait forever on the lock that Groovy's parse holds in this loader.
     */
    public Class parseClass(String text, String fileName) throws CompilationFailedException
    {
        return new GroovyClassLoader(this).parseClass(text, fileName);
    }

    public synchronized Class compileToPalioClass(Long id, String code, String codeBody) throws ClassNotFoundException
    {
        // The previous list is saved and restored in finally, so a compile re-entered on the same
        // thread keeps the outer compile's collected names.
        LinkedList<String> savedLoadedClasses = loadedClasses;
        try
        {
            loadedClasses = new LinkedList<String>();

            // A code like a.b.C becomes a/b/C.groovy, using the platform's separator.
            String fileName = code.replace('.', File.separatorChar) + ".groovy";
            Class objCls;
            try
            {
                objCls = parseClass(codeBody, fileName);
            }
            catch (CompilationFailedException e)
            {
                // Syntax errors are reported as ClassNotFoundException carrying the compiler's
                // message.
                throw new ClassNotFoundException("Syntax error in " + code + ": " + e);
            }

            TracerEntry entry = new TracerEntry();
            entry.compiledClass = objCls;

            entry.dependencies = new LinkedList<TracerEntry>();
            entry.usages = new LinkedList<Long>();

            // Every tracked class loaded while parsing becomes a dependency, and this id goes into
            // its usages so clearUsages can reach this class later.
            for (Iterator<String> it = loadedClasses.iterator(); it.hasNext();)
            {
                String dependencyName = it.next();
                TracerEntry dependency = codeToClass.get(dependencyName);
                entry.dependencies.add(dependency);
                dependency.usages.add(id);
            }

            codeToClass.put(code, entry);
            idToClass.put(id, entry);

            return objCls;
        }
        finally
        {
            loadedClasses = savedLoadedClasses;
        }
    }

    /**
     * Parses only to check syntax: returns the compilation error or null, registers nothing and,
     * with the list set to null, records no loads.
     */
    public synchronized CompilationFailedException getCompilationError(String code, String codeBody)
    {
        LinkedList<String> savedLoadedClasses = loadedClasses;
        try
        {
            loadedClasses = null;

            String fileName = code.replace('.', File.separatorChar) + ".groovy";
            try
            {
                parseClass(codeBody, fileName);
            }
            catch (CompilationFailedException e)
            {
                return e;
            }

            return null;
        }
        finally
        {
            loadedClasses = savedLoadedClasses;
        }
    }

}
