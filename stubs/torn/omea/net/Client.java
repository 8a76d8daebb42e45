package torn.omea.net;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torn.omea.framework.core.OmeaPool;

/**
 * Stand-in for the maker's torn library's connection to an Omea server, which this project does
 * not have: it is in-process and answers with the objects that its caller puts in each service's
 * pools.
 */
public class Client
{
    /** Objects by service and pool name. */
    private final Map<List<String>, List<Object>> objects = new HashMap<List<String>, List<Object>>();

    public synchronized void put(String service, String pool, Object... poolObjects)
    {
        objects.put(Arrays.asList(service, pool), Arrays.asList(poolObjects));
    }

    public synchronized List<Object> all(String service, OmeaPool pool)
    {
        return objects.getOrDefault(Arrays.asList(service, pool.name()), Collections.emptyList());
    }
}
