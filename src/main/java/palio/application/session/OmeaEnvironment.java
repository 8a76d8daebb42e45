/*
 * Holds one server connection and a chain of contexts built on it, each created lazily on first
 * request: a connectable context, wrapped by an object cache, wrapped by a query-optimizing
 * context, with a shared BO-like local context on top. connect may come before or after context(),
 * because both reach the same connector through getConnector. Set models covering whole pools are
 * created once per pool name and then reused.
 */
package palio.application.session;

import java.util.HashMap;

import palio.application.util.BOLikeContext;

import torn.omea.framework.cache.ConnectableContext;
import torn.omea.framework.cache.ObjectCacheContext;
import torn.omea.framework.cache.QueryOptimalizationContext;
import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.core.OmeaPool;
import torn.omea.framework.meta.ContextMetaData;
import torn.omea.framework.models.OmeaObjectSetModel;
import torn.omea.framework.net.OmeaServiceClient;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.models.SimpleSetModel;
import torn.omea.net.Client;

public class OmeaEnvironment
{
	public CommonsSession getSession()
	{
		return session;
	}

	private final String omeaService;
	private final ContextMetaData metadata;
	protected final CommonsSession session;
	
	private ConnectableContext connector = null;
	private QueryOptimalizationContext serverContext = null;
	private BOLikeContext localContext = null;

	/** Object set models cached by pool name. */
	private final HashMap<String,OmeaObjectSetModel>	objectModels = new HashMap<String,OmeaObjectSetModel>();

	public OmeaEnvironment(ContextMetaData metadata, String omeaService, CommonsSession session)
	{
		this.omeaService = omeaService;
		this.metadata = metadata;
		this.session = session;
	}


	public void connect(Client client)
	{
		// Creates the connector if needed, so contexts handed out earlier work through this same
		// connection once it is made.
		getConnector().connect(new OmeaServiceClient(client, omeaService, metadata));
	}
	
	public void disconnect()
	{
		// Before any connect or context call there is no connector, and nothing is done.
		if (connector != null) 
			connector.disconnect();
	}

	public ContextMetaData getMetaData()
	{
		return metadata;
	}

	private ConnectableContext getConnector()
	{
		if (connector == null)
			connector = new ConnectableContext(metadata);
		return connector;
	}

	public OmeaContext context()
	{
		if (serverContext == null)
			serverContext = new QueryOptimalizationContext(new ObjectCacheContext(getConnector()));
		return serverContext;
	}

	public BOLikeContext sharedLocalContext()
	{
		if (localContext == null)
			localContext = new BOLikeContext(context());
		return localContext;
	}

	public boolean isConnected()
	{
		return connector != null && connector.isConnected();
	}

	public OmeaPool pool(String poolName)
	{
		return metadata.getPool(poolName);
	}

	public OmeaObjectSetModel all(String poolName) 
	{
		OmeaObjectSetModel model = objectModels.get(poolName);
		// The first call for a pool builds a model listing all objects of that pool and caches it;
		// later calls return that same instance. The pool named "types" differs from the others
		// only in the last constructor flag.
		if (model == null) {
			if(poolName.equals("types"))
			{
				model = new SimpleSetModel(context(), Queries.all(pool(poolName)), 0, true, true);
			}
			else
			{
				model = new SimpleSetModel(context(), Queries.all(pool(poolName)), 0, true, false);
			}
			objectModels.put(poolName, model);
		}
		return model;
	}
	
}
