package torn.omea.gui.models;

import java.util.List;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.models.OmeaObjectSetModel;
import torn.omea.framework.queries.Queries;

/**
 * Stand-in for the maker's torn library: holds the objects that the context answers for the
 * query. The int and the two flags are taken and not used by this stand-in.
 */
public class SimpleSetModel implements OmeaObjectSetModel
{
    private final List<Object> objects;

    public SimpleSetModel(OmeaContext context, Queries.All query, int options, boolean flag, boolean otherFlag)
    {
        objects = context.query(query);
    }

    public int getSize()
    {
        return objects.size();
    }

    public Object getObject(int index)
    {
        return objects.get(index);
    }
}
