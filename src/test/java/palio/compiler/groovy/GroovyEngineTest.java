/*
 * Tests the Groovy engine of an instance loaded from the objects.xml test resource: compiling on
 * demand along dependencies, clearing dependent classes, and compile errors leaving nothing
 * cached. JUnit creates a new test object for each test method, so each test gets its own instance
 * and engine, and caches do not carry over.
 */
package palio.compiler.groovy;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import palio.Instance;
import palio.PalioException;

public class GroovyEngineTest
{
    private final Instance instance;
    private final GroovyEngine engine;

    public GroovyEngineTest() throws Exception
    {
        instance = new Instance("objects", new File(getClass().getResource("/objects.xml").toURI()));
        engine = instance.getGroovyEngine();
    }

    /** Timed: a nested compile that waits on a lock would otherwise hang the build. */
    @Test(timeout = 60000)
    public void clearUsagesRemovesUsersTransitively() throws Exception
    {
        // C uses B, which uses A: loading C compiles all three on demand.
        engine.loadClass("C");
        assertNotNull(engine.getClassCacheEntry("A"));
        // Id 99 belongs to no object in the resource, but it is passed in along with 1.
        Set<Long> ids = new HashSet<Long>(Arrays.asList(1L, 99L));
        // The result holds the given ids, 99 included, plus 2 and 3, which clearing 1 removes as
        // users.
        assertEquals(new TreeSet<Long>(Arrays.asList(1L, 2L, 3L, 99L)), engine.clearUsages(ids));
        assertNull(engine.getClassCacheEntry("C"));
    }

    @Test
    public void compileErrorsRegisterNothing()
    {
        // A null error means the source compiles, and checking it registers no class entry for A.
        assertNull(engine.getCompilationError("A", "class A {}"));
        assertNull(engine.getClassCacheEntry("A"));
        assertNotNull(engine.getCompilationError("bad", "class {"));
        try
        {
            // Object 4's body fails to compile; getGroovyClass wraps the engine's
            // ClassNotFoundException in a PalioException with the same message.
            instance.getObject(4L).getGroovyClass();
            fail();
        }
        catch (PalioException e)
        {
            assertTrue(e.getMessage().startsWith("Syntax error in bad"));
        }
        // The failed compile registered no entry.
        assertNull(engine.getClassCacheEntry("bad"));
    }
}
