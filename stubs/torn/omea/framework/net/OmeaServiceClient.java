package torn.omea.framework.net;

import java.util.List;

import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.meta.ContextMetaData;
import torn.omea.framework.queries.Queries;
import torn.omea.net.Client;

/** Stand-in for the maker's torn library: asks the named service through the client. */
public class OmeaServiceClient implements OmeaContext
{
    private final Client client;
    private final String service;

    public OmeaServiceClient(Client client, String service, ContextMetaData metadata)
    {
        this.client = client;
        this.service = service;
    }

    public List<Object> query(Queries.All query)
    {
        return client.all(service, query.pool());
    }
}
