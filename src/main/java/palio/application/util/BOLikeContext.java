package palio.application.util;

import torn.omea.framework.cache.QueryOptimalizationContext;
import torn.omea.framework.core.OmeaContext;

/** The shared local context: a context of its own over the given one, answering through it. */
public class BOLikeContext extends QueryOptimalizationContext
{
    public BOLikeContext(OmeaContext context)
    {
        super(context);
    }
}
