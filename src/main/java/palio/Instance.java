package palio;

import java.io.File;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.groovy.runtime.InvokerHelper;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import palio.compiler.groovy.GroovyBinding;
import palio.compiler.groovy.GroovyEngine;
import palio.compiler.groovy.SystemOutputDispatcher;
import palio.config.ConfigurationUtils;
import palio.pelements.PObject;

/**
 * A site instance: the objects of its <name>.xml, each an <object id code> element whose text is
 * the object's Groovy body, and the engine that compiles them.
 */
public class Instance
{
    static private final ThreadLocal<Instance> current = new ThreadLocal<Instance>();
    private final ThreadLocal<Writer> writer = new ThreadLocal<Writer>();
    private final Map<Long, PObject> objects = new HashMap<Long, PObject>();
    private final ElementByCodeCache elementByCodeCache = new ElementByCodeCache();
    private final GroovyEngine groovyEngine = new GroovyEngine(this);

    public Instance(String name, File file) throws PalioException
    {
        try
        {
            NodeList nodes = ConfigurationUtils.loadDocumentFromFile(file).getElementsByTagName("object");
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Element element = (Element) nodes.item(i);
                Long id = Long.valueOf(element.getAttribute("id"));
                String code = element.getAttribute("code");
                objects.put(id, new PObject(this, id, code, element.getTextContent()));
                elementByCodeCache.ids.put(code, id);
            }
        }
        catch (Exception e)
        {
            throw new PalioException("Can't read instance " + name + " from " + file + ": " + e, e);
        }
    }

    /** The instance running an object on the calling thread, null when none does. */
    public static Instance getCurrent()
    {
        return current.get();
    }

    /** Where the calling thread's output goes while it runs an object. */
    public Writer getWriter()
    {
        return writer.get();
    }

    public ElementByCodeCache getElementByCodeCache()
    {
        return elementByCodeCache;
    }

    public PObject getObject(Long id) throws PalioException
    {
        PObject object = objects.get(id);
        if (object == null)
            throw new PalioException("No object of ID " + id);
        return object;
    }

    public GroovyEngine getGroovyEngine()
    {
        return groovyEngine;
    }

    /** Runs the object with params and args bound; what it prints goes to out. */
    public void run(PObject object, Map params, Object[] args, Writer out) throws PalioException
    {
        Class objectClass = object.getGroovyClass();
        SystemOutputDispatcher dispatcher = PalioServer.getOutputDispatcher();
        current.set(this);
        writer.set(out);
        dispatcher.startRedirection();
        try
        {
            InvokerHelper.createScript(objectClass, new GroovyBinding(params, args)).run();
        }
        finally
        {
            dispatcher.stopRedirection();
            writer.remove();
            current.remove();
        }
    }

    /** Object ids by code. */
    public static final class ElementByCodeCache
    {
        private final Map<String, Long> ids = new HashMap<String, Long>();

        public Long getObject(String code) throws PalioException
        {
            Long id = ids.get(code);
            if (id == null)
                throw new PalioException("No object of code " + code);
            return id;
        }
    }
}
