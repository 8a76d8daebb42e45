package torn.omea.framework.queries;

import torn.omea.framework.core.OmeaPool;

/** Stand-in for the maker's torn library: the queries a context answers. */
public final class Queries
{
    /** All objects of a pool. */
    public record All(OmeaPool pool)
    {
    }

    public static All all(OmeaPool pool)
    {
        return new All(pool);
    }
}
