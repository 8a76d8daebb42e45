/*
 * Checks an OmeaEnvironment's connect and disconnect cycle against an in-process Client, and that
 * a CommonTree follows an ObjectChangesModel until it is disposed. The first test expects queries
 * to fail while disconnected and a shared local context, taken before connecting, to answer once
 * connected. The second counts rows and repaints to see the tree react to fireAllObjectsChanged,
 * and stop reacting after dispose.
 */
package palio.application;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import palio.application.gui.CommonTree;
import palio.application.session.CommonsSession;
import palio.application.session.OmeaEnvironment;
import torn.omea.framework.core.OmeaContext;
import torn.omea.framework.meta.ContextMetaData;
import torn.omea.framework.models.OmeaObjectSetModel;
import torn.omea.framework.queries.Queries;
import torn.omea.gui.models.ObjectChangesModel;
import torn.omea.gui.models.ObjectTreeModel;
import torn.omea.net.Client;

public class ClientTest
{
    @Test
    public void environmentAnswersThroughConnectedService()
    {
        Client client = new Client();
        client.put("service", "types", "type");
        client.put("service", "objects", "first", "second");
        OmeaEnvironment environment = new OmeaEnvironment(new ContextMetaData("types", "objects"), "service", new CommonsSession());
        // Disconnecting first means the all call below is sure to meet a disconnected environment.
        environment.disconnect();
        // Taken while disconnected but queried after connecting, so it has to read through the
        // environment's current connection.
        OmeaContext local = environment.sharedLocalContext();
        try
        {
            environment.all("objects");
            // Reached only if all returns instead of throwing.
            fail();
        }
        catch (IllegalStateException expected)
        {
        }
        environment.connect(client);
        assertTrue(environment.isConnected());
        OmeaObjectSetModel objects = environment.all("objects");
        assertEquals(2, objects.getSize());
        // Index 1 is "second", so objects keep the order given to put.
        assertEquals("second", objects.getObject(1));
        // Repeated calls for the same pool return the same model object.
        assertSame(objects, environment.all("objects"));
        // The query through the local context gives the types pool's one object.
        assertEquals(Arrays.asList("type"), local.query(Queries.all(environment.pool("types"))));
        environment.disconnect();
        assertFalse(environment.isConnected());
    }

    @Test
    public void treeShowsObjectsRepaintsAndDisposes()
    {
        // A mutable list, so adding to it changes what the model reports without a new model.
        List<Object> children = new ArrayList<Object>(Arrays.asList("a"));
        ObjectTreeModel objects = new ObjectTreeModel()
        {
            public Object getRoot()
            {
                return "root";
            }

            public List<?> getChildren(Object node)
            {
                return node.equals("root") ? children : Collections.emptyList();
            }
        };
        ObjectChangesModel changes = new ObjectChangesModel();
        // A one-element array, because the anonymous subclass can only capture effectively final
        // locals but can change an array's contents.
        int[] repaints = { 0 };
        CommonTree tree = new CommonTree(objects, changes)
        {
            public void repaint()
            {
                repaints[0]++;
            }
        };
        // The root plus "a" makes two rows.
        assertEquals(2, tree.getRowCount());
        // Adding "b" alone does not update the tree; after the fire it reloads and shows three
        // rows.
        children.add("b");
        changes.fireAllObjectsChanged();
        assertEquals(3, tree.getRowCount());

        // Disposed, neither the model nor the tree listens to the changes model any more.
        tree.dispose();
        children.add("c");
        // Reset so that only repaints after dispose are counted.
        repaints[0] = 0;
        changes.fireAllObjectsChanged();
        assertEquals(3, tree.getRowCount());
        assertEquals(0, repaints[0]);
    }
}
