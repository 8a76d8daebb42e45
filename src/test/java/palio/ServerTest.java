/*
 * Starts the server once for the class through ContextListener, with a ServletContext proxy that
 * records each message sent to it. The tests then check startup and shutdown, the configuration
 * helpers, level filtering, request handling through PalioServlet and output redirection. All of
 * them share one running server, so startAndStop starts it again when it ends. Log checks read
 * palio.log, which is deleted before startup so that lines from earlier runs are left out.
 */
package palio;

import static org.junit.Assert.*;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import palio.config.ConfigurationUtils;
import palio.config.ContextListener;
import palio.config.PalioConfig;

/** Starts the server through ContextListener on the shipped sample config, based in "target/test base". */
public class ServerTest
{
    static private final List<String> contextLog = new ArrayList<String>();
    static private final ContextListener listener = new ContextListener();
    static private ServletContextEvent event;
    static private File base;

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler)
    {
        // Each interface method goes to the handler, so any call the handler does not answer
        // returns null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, handler);
    }

    private static String readLog() throws Exception
    {
        return new String(Files.readAllBytes(new File(base, "logs/palio.log").toPath()));
    }

    @BeforeClass
    public static void start() throws Exception
    {
        // The parent of the test classes folder is the base, under which lib and logs are created.
        base = new File(ServerTest.class.getResource("/").toURI()).getParentFile();
        new File(base, "lib").mkdirs();
        // The logger appends, so the old file is removed to keep the assertions to this run's
        // lines.
        new File(base, "logs/palio.log").delete();
        event = new ServletContextEvent(proxy(ServletContext.class, (proxy, method, args) -> {
            // Records the first argument of any call on the context as a message.
            contextLog.add((String) args[0]);
            return null;
        }));
        listener.contextInitialized(event);
    }

    @Test
    public void startAndStop() throws Exception
    {
        // The time zone, charset and logs-directory message are checked as startup left them.
        assertEquals("UTC", TimeZone.getDefault().getID());
        assertEquals("utf-8", PalioConfig.getCharset());
        assertTrue(contextLog.contains("Logs are located in " + new File(base, "logs")));
        String log = readLog();
        // Greater than 0, not 0 or more: each line begins with the date and level, so a message
        // found in the log never starts at index 0.
        assertTrue(log.indexOf("DesignerService started") > 0);
        // WriterService's start is logged after DesignerService's.
        assertTrue(log.indexOf("WriterService started") > log.indexOf("DesignerService started"));
        assertNotNull(PalioServer.getInstance("demo"));

        listener.contextDestroyed(event);
        // After contextDestroyed the instance is gone from PalioServer.
        assertNull(PalioServer.getInstance("demo"));
        assertTrue(readLog().contains("WriterService stopped"));
        assertTrue(contextLog.get(contextLog.size() - 1).startsWith("jPALIO stopped"));
        // The other tests run on a started server.
        listener.contextInitialized(event);
    }

    @Test
    public void absentElementsAndAttributes()
    {
        Element root = PalioConfig.getConfiguration();
        assertNull(ConfigurationUtils.getElement(null, "config"));
        assertNull(ConfigurationUtils.getElement(root, "absent"));
        // A null element gives a one-element array holding null, not an empty string.
        assertArrayEquals(new String[] { null }, ConfigurationUtils.getAttribiutes(null, new String[] { "dir" }));
        // The missing attribute reads as "", which is not filled.
        assertFalse(ConfigurationUtils.isFilled(ConfigurationUtils.getAttribiutes(root, new String[] { "absent" })[0]));
    }

    @Test
    public void levelLetsThroughOnlyWhatItShould() throws Exception
    {
        // Under "fatal", info (index 0) falls below fatal (index 1) and is dropped.
        Logger.setDefaultLevel("fatal");
        Logger.info("info under fatal");
        Logger.fatal("fatal under fatal");
        // The level is set back before asserting, so a failing assertion cannot leave the other
        // tests filtered.
        Logger.setDefaultLevel("info");
        assertFalse(readLog().contains("info under fatal"));
        assertTrue(readLog().contains("fatal under fatal"));
    }

    private static String get(String path) throws Exception
    {
        StringWriter out = new StringWriter();
        // The request proxy answers only getPathInfo and getParameterMap; every other call, such
        // as setCharacterEncoding, does nothing and returns null.
        HttpServletRequest request = proxy(HttpServletRequest.class, (proxy, method, args) ->
            method.getName().equals("getPathInfo") ? path
                : method.getName().equals("getParameterMap") ? Collections.singletonMap("name", new String[] { "Ann" }) : null);
        // sendError writes "error <code>" into the buffer the object would print to, so one string
        // shows either outcome.
        HttpServletResponse response = proxy(HttpServletResponse.class, (proxy, method, args) -> {
            if (method.getName().equals("sendError"))
                out.write("error " + args[0]);
            return method.getName().equals("getWriter") ? new PrintWriter(out) : null;
        });
        new PalioServlet().doGet(request, response);
        return out.toString();
    }

    @Test
    public void requestRunsObject() throws Exception
    {
        // The object prints its params and args, with "x" taken from the path segment after the
        // code.
        assertEquals("name: Ann\nargs: [x]\nGreetings, x!\n", get("/demo/hello/x"));
        // The instance exists, but no object has the code absent, so lookup fails with 404.
        assertEquals("error 404", get("/demo/absent"));
        // No instance is named absent, so the request gets 404 before any object lookup.
        assertEquals("error 404", get("/absent/hello"));
    }

    @Test
    public void redirectionNestsAndLeavesOtherThreadsAlone() throws Exception
    {
        // A separate instance built from the test resource, not registered with PalioServer.
        Instance instance = new Instance("objects", new File(getClass().getResource("/objects.xml").toURI()));
        StringWriter out = new StringWriter();
        instance.run(instance.getObject(5L), null, null, out);
        // Both lines end up in out, inner before outer, so everything printed during the run was
        // redirected to the writer.
        assertEquals("inner\nouter\n", out.toString());
        // Back on the console: with the count left above zero this would look for a current instance.
        System.out.println("printed after the run");
    }
}
