/*
 * Holds the global listeners and instances in static maps kept in start order, plus the one output
 * dispatcher that every instance's run uses. startAllInstances creates that dispatcher before it
 * loads any instance; until then getOutputDispatcher returns null. A listener that fails to start
 * causes a thrown PalioException, while an instance that fails is logged and skipped.
 */
package palio;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import palio.compiler.groovy.SystemOutputDispatcher;
import palio.config.ConfigurationUtils;
import palio.config.InstancesConfiguration;
import palio.listeners.GlobalListener;

/** Keeps the running global listeners and instances. */
public final class PalioServer
{
    static private final Map<String, GlobalListener> globalListeners = new LinkedHashMap<String, GlobalListener>();
    static private final Map<String, Instance> instances = new LinkedHashMap<String, Instance>();
    static private SystemOutputDispatcher outputDispatcher;

    public static String getSpecificationVersion()
    {
        // Null when the package declares no specification version, and then the placeholder text
        // is returned.
        String version = PalioServer.class.getPackage().getSpecificationVersion();
        return version != null ? version : "(no version)";
    }

    /** Creates the class named by the property "class" and starts it with the properties. */
    public static synchronized void startGlobalListener(String name, Properties properties) throws PalioException
    {
        try
        {
            // A class that cannot be found or built fails with a ReflectiveOperationException, and
            // one that does not implement GlobalListener fails with a ClassCastException; both are
            // wrapped below.
            GlobalListener listener = (GlobalListener) Class.forName(properties.getProperty("class"))
                .getDeclaredConstructor().newInstance();
            listener.start(properties);
            // Registered only after start returns, so shutdown stops only listeners that started.
            globalListeners.put(name, listener);
        }
        catch (ReflectiveOperationException | ClassCastException e)
        {
            throw new PalioException("Can't start global listener " + name + ": " + e, e);
        }
        Logger.info("Global listener " + name + " started");
    }

    public static synchronized void shutdownGlobalListeners()
    {
        for (Map.Entry<String, GlobalListener> entry : globalListeners.entrySet())
        {
            // Stops them in start order, since the map is a LinkedHashMap.
            entry.getValue().stop();
            Logger.info("Global listener " + entry.getKey() + " stopped");
        }
        globalListeners.clear();
    }

    /** Starts each <instance name> of <instances>, from <name>.xml in the instances directory. */
    public static synchronized void startAllInstances(Element configuration)
    {
        // Made once and kept through shutdownAllInstances, so instances started later share it.
        if (outputDispatcher == null)
            outputDispatcher = new SystemOutputDispatcher();
        Element element = ConfigurationUtils.getElement(configuration, "instances");
        if (element == null)
            return;
        NodeList nodes = element.getElementsByTagName("instance");
        for (int i = 0; i < nodes.getLength(); i++)
        {
            String name = ((Element) nodes.item(i)).getAttribute("name");
            try
            {
                // The file is <name>.xml in the instances directory; a second instance with the
                // same name replaces the first.
                instances.put(name, new Instance(name, new File(InstancesConfiguration.getInstancesDir(), name + ".xml")));
                Logger.info("Instance " + name + " started");
            }
            catch (PalioException e)
            {
                // A broken instance file is logged, and the remaining instances still start.
                Logger.fatal(e.getMessage(), e);
            }
        }
    }

    public static synchronized void shutdownAllInstances()
    {
        // Instances have nothing to stop, so they are only logged and dropped; getInstance then
        // gives null, as ServerTest checks.
        for (String name : instances.keySet())
            Logger.info("Instance " + name + " stopped");
        instances.clear();
    }

    public static synchronized Instance getInstance(String name)
    {
        return instances.get(name);
    }

    public static SystemOutputDispatcher getOutputDispatcher()
    {
        return outputDispatcher;
    }
}
