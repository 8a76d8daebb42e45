/*
 * Exposes the given map as script variable params and the arguments as args.
 */
package palio.compiler.groovy;

import groovy.lang.Binding;

import java.util.Map;

public class GroovyBinding extends Binding
{
    public GroovyBinding(Map params, Object arguments[])
    {
        setVariable("params", params);
        setVariable("args", arguments);
    }
}
