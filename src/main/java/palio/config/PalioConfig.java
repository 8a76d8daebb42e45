/*
 * Loads config.xml from the base directory once, when the class is first used, applying locale,
 * time zone, charset, proxy and log settings; a failure there ends the process.
 * initializeAndStartGlobalListeners then builds the classpath from classes and lib jars, scans it
 * for modules, starts the global listeners named under the config element and sets the instances
 * directory, returning the root element. The base directory is derived from where the classpath
 * root lies. getClasspath returns null until initializeAndStartGlobalListeners has run.
 */
package palio.config;

import java.io.File;
import java.net.URI;
import java.sql.SQLException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import palio.Logger;
import palio.ModuleManager;
import palio.PalioException;
import palio.PalioServer;
import palio.Utils;

public final class PalioConfig
{
	static private final File	configFile;
	static private Element		configuration;
    public static final String StartedDate;
	static private String		classpath;
	static private File			baseDir;
    static private String       charset;


	static
	{
		configFile = new File(getBaseDir(), "config.xml");
        StartedDate = Utils.timeStampFormat2.format(new Date());
		try
		{
			System.out.println("Loading configuration: " + configFile);
			// Needs the servlet context that ContextListener stores before this class is first
			// touched.
			ContextListener.getServletConext().log("Loading configuration: " + configFile);
            configuration = ConfigurationUtils.loadDocumentFromFile(configFile).getDocumentElement();
		    loadGlobalConfiguration();
		}
		catch (Exception e)
		{
			System.out.println("Config XML parser error: " + e.getMessage());
			e.printStackTrace();
            ContextListener.getServletConext().log("Config XML parser error: " + e.getMessage(), e);
            Logger.fatal("Config XML parser error: " + e.getMessage(), e);
			System.out.println("SYSTEM EXITING");
            ContextListener.getServletConext().log("SYSTEM EXITING");
            Logger.fatal("SYSTEM EXITING");

			// A missing or malformed file stops the JVM rather than leaving configuration null.
			System.exit(1);
		}
	}

	private static void loadGlobalConfiguration()
	{
        Element config = ConfigurationUtils.getElement(configuration, "config");
        String[] attribs = ConfigurationUtils.getAttribiutes(
            ConfigurationUtils.getElement(config, "locale"),
            new String[] { "language", "timezone", "charset" });
        // The one language attribute sets both language and country: "de" gives language de and
        // country DE.
        if (ConfigurationUtils.isFilled(attribs[0]))
            Locale.setDefault(new Locale(attribs[0].toLowerCase(), attribs[0].toUpperCase()));
        if (ConfigurationUtils.isFilled(attribs[1]))
            TimeZone.setDefault(TimeZone.getTimeZone(attribs[1]));
        // Charset falls back to utf-8 when the attribute is missing or empty.
        charset = (ConfigurationUtils.isFilled(attribs[2])) ? attribs[2] : "utf-8";

        attribs = ConfigurationUtils.getAttribiutes(
            ConfigurationUtils.getElement(config, "proxy"), new String[] { "host", "port" });
        // These are JVM-wide system properties, read by the standard java.net HTTP handling for
        // every connection.
        if (ConfigurationUtils.isFilled(attribs[0]))
            System.getProperties().setProperty("http.proxyHost", attribs[0]);
        if (ConfigurationUtils.isFilled(attribs[1]))
            System.getProperties().setProperty("http.proxyPort", attribs[1]);

        attribs = ConfigurationUtils.getAttribiutes(
            ConfigurationUtils.getElement(config, "logs"),
            new String[] { "dir", "pattern", "level" });
        if (ConfigurationUtils.isFilled(attribs[0]))
        {
            File logsDir = new File(attribs[0]);
            // A relative logs dir is resolved against the base directory, not the working
            // directory.
            if (!logsDir.isAbsolute())
                logsDir = new File(getBaseDir(), attribs[0]);
            Logger.setLogsDirectory(logsDir);
        }
        if (ConfigurationUtils.isFilled(attribs[1]))
            Logger.setDefaultPattern(attribs[1]);
        if (ConfigurationUtils.isFilled(attribs[2]))
            Logger.setDefaultLevel(attribs[2]);
	}

    public static Element initializeAndStartGlobalListeners()
    {
        Logger.startExternalLoggers();
        Logger.info("");
        Logger.info("");
        Logger.info("");
        Logger.info("Starting jPALIO server version " + PalioServer.getSpecificationVersion() + " ...");
        Logger.info("Setting base directory to: " + getBaseDir());

        File[] jars = prepareClasspath();
        classpath = convertToConsoleForm(jars);
        ModuleManager.scanClasspathForModules(jars);
        return initializeGlobals();
    }

	public static Element getConfiguration()
	{
		return configuration;
	}

	private static Element initializeGlobals()
	{
		try
		{
			Element config = ConfigurationUtils.getElement(configuration, "config");
			NodeList nodes = config.getChildNodes();
			int len = nodes.getLength();
			// Only element children are handled; text and comment nodes between them are skipped.
			// A listener element starts a listener under its name attribute with its properties,
			// while designer and writer start fixed-name listeners for the designer and writer
			// service classes. Other element names are ignored.
			for (int i = 0; i < len; i++)
			{
				Node node = nodes.item(i);
				if (node instanceof Element)
				{
					Element element = (Element) node;
					String nodeName = element.getNodeName();
                    if (nodeName.equals("listener"))
						PalioServer.startGlobalListener(element.getAttribute("name"), ConfigurationUtils.getProperties(element));
                    else if (nodeName.equals("designer"))
						PalioServer.startGlobalListener("designer",
                            ConfigurationUtils.createPropertiesForService(element, "palio.listeners.DesignerService"));
                    else if (nodeName.equals("writer"))
						PalioServer.startGlobalListener("writer",
                            ConfigurationUtils.createPropertiesForService(element, "palio.listeners.WriterService"));
				}
			}

            String[] attribs = ConfigurationUtils.getAttribiutes(
                ConfigurationUtils.getElement(configuration, "instances"), new String[] { "dir" });
            // The instances dir comes from the root's instances element, defaults to instances and
            // is always taken relative to the base directory; on a system whose separator is not
            // '/', data/inst becomes data\inst.
            if (!ConfigurationUtils.isFilled(attribs[0]))
                attribs[0] = "instances";

            if (File.separatorChar != '/')
                attribs[0] = attribs[0].replace('/', '\\');
			InstancesConfiguration.setInstancesDir(new File(getBaseDir(), attribs[0]));
		}
		catch (Throwable e)
		{
			// Any failure here, checked or not, is logged as fatal and ends the process; the
			// return after System.exit is not reached.
			if (e instanceof PalioException || e instanceof SQLException)
                Logger.fatal(e.getMessage(), e);
			else
                Logger.fatal("Config XML parser error: " + e.getMessage(), e);
            Logger.info("SYSTEM EXITING");
			System.exit(1);
			return null;
		}

		return configuration;
	}


	private static File[] prepareClasspath()
	{
		File libDir = new File(getBaseDir(), "lib");
		File[] jars = libDir.listFiles(ConfigurationUtils.endsWithFilter(".jar"));
		// Slot 0 holds the classes directory, followed by the jars in listing order, so classes
		// comes first on the classpath.
		File[] completeClasspath = new File[jars.length + 1];
		completeClasspath[0] = new File(getBaseDir(), "classes");
		System.arraycopy(jars, 0, completeClasspath, 1, jars.length);
		return completeClasspath;
	}

	private static String convertToConsoleForm(File[] jars)
	{
		StringBuffer sb = new StringBuffer(1024);
		sb.append('"');
		// addSep puts the separator before every path but the first. Example: [/b/classes,
		// /b/lib/x.jar] on a ':' system gives "/b/classes:/b/lib/x.jar" with the quotes included;
		// an empty array gives just two quotes.
		for (int i = 0, addSep = 0; i < jars.length; i++)
		{
			if (addSep != 0)
				sb.append(File.pathSeparatorChar);
			else
				addSep = 1;
			sb.append(jars[i].getPath());
		}
        return sb.append('"').toString();
	}

	public static String getClasspath()
	{
		return classpath;
	}

	public static File getBaseDir()
	{
		if (baseDir == null)
			synchronized (PalioConfig.class)
			{
				if (baseDir == null)
				{
					// base directory is the parent of the classpath root
					File classpathRoot = new File(URI.create(PalioConfig.class.getResource("/").toString()));
					baseDir = classpathRoot.getParentFile();
					if (baseDir.getPath().endsWith("common"))
						baseDir = new File(baseDir.getParentFile(), "webapps/palio/WEB-INF");
				}
			}
		return baseDir;
	}

    public static String getCharset()
    {
        return charset;
    }

}
