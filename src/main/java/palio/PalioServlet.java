/*
 * Splits the path into instance name, object code and arguments, answers 404 when the instance or
 * object is not found, and otherwise runs the object with its output written as plain text in the
 * configured charset. POST takes the same path as GET.
 */
package palio;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import palio.config.PalioConfig;
import palio.pelements.PObject;

/**
 * GET or POST /<instance>/<object code>[/<arg>...] runs that object with the request's parameters
 * as params and the path segments after the code as args.
 */
public class PalioServlet extends HttpServlet
{
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        // "/demo/hello/x" splits to "", "demo", "hello", "x"; a null path becomes "null", one
        // element, and gives 404.
        String[] path = String.valueOf(request.getPathInfo()).split("/");
        // Fewer than three parts, as in "/demo", means there is no object code.
        Instance instance = path.length > 2 ? PalioServer.getInstance(path[1]) : null;
        if (instance == null)
        {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "No instance for " + request.getPathInfo());
            return;
        }
        PObject object;
        try
        {
            // The code is resolved to an id and then to the object; either lookup failing throws
            // PalioException, which gives 404.
            object = instance.getObject(instance.getElementByCodeCache().getObject(path[2]));
        }
        catch (PalioException e)
        {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
            return;
        }
        // Set before the parameters are read and before getWriter, since the servlet API applies
        // the encoding and charset only then.
        request.setCharacterEncoding(PalioConfig.getCharset());
        response.setContentType("text/plain; charset=" + PalioConfig.getCharset());
        try
        {
            // For "/demo/hello/x" the args are just "x"; without further segments they are an
            // empty array.
            instance.run(object, request.getParameterMap(), Arrays.copyOfRange(path, 3, path.length), response.getWriter());
        }
        catch (PalioException e)
        {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.getMessage());
        }
    }

    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        doGet(request, response);
    }
}
