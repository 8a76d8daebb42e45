package palio.pelements;

import palio.Instance;
import palio.PalioException;
import palio.compiler.groovy.GroovyEngine;

/** An object of an instance, compiled once, on first use, by the instance's engine. */
public class PObject
{
    private final Instance instance;
    private final Long id;
    private final String code;
    private final String body;
    private Class groovyClass;

    public PObject(Instance instance, Long id, String code, String body)
    {
        this.instance = instance;
        this.id = id;
        this.code = code;
        this.body = body;
    }

    public Class getGroovyClass() throws PalioException
    {
        GroovyEngine engine = instance.getGroovyEngine();
        // The engine's lock, which compiling takes anyway, so locks are always taken in one order.
        synchronized (engine)
        {
            if (groovyClass == null)
                try
                {
                    groovyClass = engine.compileToPalioClass(id, code, body);
                }
                catch (ClassNotFoundException e)
                {
                    throw new PalioException(e.getMessage(), e);
                }
            return groovyClass;
        }
    }
}
