package torn.omea.framework.cache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.queries.Queries;

/** Stand-in for the maker's torn library: keeps the answers of the context below per query. */
public class ObjectCacheContext implements OmeaContext
{
    private final OmeaContext context;
    private final Map<Queries.All, List<Object>> answers = new HashMap<Queries.All, List<Object>>();

    public ObjectCacheContext(OmeaContext context)
    {
        this.context = context;
    }

    public synchronized List<Object> query(Queries.All query)
    {
        return answers.computeIfAbsent(query, context::query);
    }
}
