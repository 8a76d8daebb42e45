package torn.omea.framework.core;

import java.util.List;

import torn.omea.framework.queries.Queries;

/** Stand-in for the maker's torn library: a context answers a query with objects. */
public interface OmeaContext
{
    List<Object> query(Queries.All query);
}
