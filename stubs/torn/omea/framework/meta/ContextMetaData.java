package torn.omea.framework.meta;

import java.util.HashMap;
import java.util.Map;

import torn.omea.framework.core.OmeaPool;

/** Stand-in for the maker's torn library: the pools of a context, by name. */
public class ContextMetaData
{
    private final Map<String, OmeaPool> pools = new HashMap<String, OmeaPool>();

    public ContextMetaData(String... poolNames)
    {
        for (String name : poolNames)
            pools.put(name, new OmeaPool(name));
    }

    public OmeaPool getPool(String name)
    {
        return pools.get(name);
    }
}
