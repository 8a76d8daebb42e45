package torn.omea.framework.cache;

import java.util.List;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.meta.ContextMetaData;
import torn.omea.framework.net.OmeaServiceClient;
import torn.omea.framework.queries.Queries;

/** Stand-in for the maker's torn library: answers through the connected service. */
public class ConnectableContext implements OmeaContext
{
    private OmeaServiceClient service;

    public ConnectableContext(ContextMetaData metadata)
    {
    }

    public synchronized void connect(OmeaServiceClient serviceClient)
    {
        service = serviceClient;
    }

    public synchronized void disconnect()
    {
        service = null;
    }

    public synchronized boolean isConnected()
    {
        return service != null;
    }

    public synchronized List<Object> query(Queries.All query)
    {
        if (service == null)
            throw new IllegalStateException("Not connected");
        return service.query(query);
    }
}
