/*
 * Starts and stops the server with the web application, logging each step to both the console and
 * the servlet context log. The servlet context is kept in a static field that PalioConfig's static
 * setup reads, so contextInitialized must have run before PalioConfig is first used.
 */
package palio.config;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import palio.Logger;
import palio.PalioServer;

public final class ContextListener implements ServletContextListener
{
	static private ServletContext	context;

    public void contextDestroyed(ServletContextEvent sce)
    {
    	String version = PalioServer.getSpecificationVersion();
    	System.out.println("jPALIO stopping " + version);
    	context.log("jPALIO stopping " + version);
        PalioServer.shutdownGlobalListeners();
        PalioServer.shutdownAllInstances();
    	System.out.println("jPALIO stopped " + version);
    	context.log("jPALIO stopped " + version);
    }

    public void contextInitialized(ServletContextEvent sce)
    {
    	context = sce.getServletContext();
        Logger.setContext(context);

    	String version = PalioServer.getSpecificationVersion();
    	System.out.println("jPALIO startting... " + version);
    	context.log("jPALIO startting... " + version);
    	// The argument is evaluated first, so configuration is loaded and global listeners are
    	// started before any instance starts.
    	PalioServer.startAllInstances(PalioConfig.initializeAndStartGlobalListeners());
    	System.out.println("jPALIO started " + version);
    	context.log("jPALIO started " + version);
        String logs = Logger.getLogsDirectory().toString();
        System.out.println("Logs are located in " + logs);
        context.log("Logs are located in " + logs);
    }
    
    static public ServletContext getServletConext()
    {
    	return context;
    }
}
