package torn.omea.framework.cache;

import java.util.List;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.queries.Queries;

/** Stand-in for the maker's torn library: hands each query on to the context below. */
public class QueryOptimalizationContext implements OmeaContext
{
    private final OmeaContext context;

    public QueryOptimalizationContext(OmeaContext context)
    {
        this.context = context;
    }

    public List<Object> query(Queries.All query)
    {
        return context.query(query);
    }
}
