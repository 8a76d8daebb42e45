/*
 * Fills an in-process client with two pools under the service name the environment is built with,
 * connects the environment, prints each pool's objects and then shows all of them under one root
 * in a Swing tree. The environment has to be connected before all() is called, since ClientTest
 * shows all() throwing IllegalStateException while disconnected.
 */
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import palio.application.gui.CommonTree;
import palio.application.session.CommonsSession;
import palio.application.session.OmeaEnvironment;
import torn.omea.framework.meta.ContextMetaData;
import torn.omea.framework.models.OmeaObjectSetModel;
import torn.omea.gui.models.ObjectChangesModel;
import torn.omea.gui.models.ObjectTreeModel;

/** Connects an OmeaEnvironment to the in-process Client and shows the pools' objects in a CommonTree. */
public class ClientExample
{
    public static void main(String[] args)
    {
        torn.omea.net.Client client = new torn.omea.net.Client();
        client.put("example", "types", "page", "image");
        client.put("example", "objects", "index.html", "logo.png", "about.html");
        OmeaEnvironment environment = new OmeaEnvironment(new ContextMetaData("types", "objects"), "example", new CommonsSession());
        environment.connect(client);

        // Gathers both pools' objects in pool order, types first, to form the tree's single level
        // below the root.
        List<Object> all = new ArrayList<Object>();
        for (String pool : new String[] { "types", "objects" })
        {
            List<Object> objects = new ArrayList<Object>();
            OmeaObjectSetModel model = environment.all(pool);
            for (int i = 0; i < model.getSize(); i++)
                objects.add(model.getObject(i));
            System.out.println(pool + ": " + objects);
            all.addAll(objects);
        }

        // Only the root string has children, so the tree has two levels: "pools" and its five
        // objects (two types, three objects).
        ObjectTreeModel tree = new ObjectTreeModel()
        {
            public Object getRoot()
            {
                return "pools";
            }

            public List<?> getChildren(Object node)
            {
                // Any node other than the root is a leaf, since it gets an empty list.
                return node.equals("pools") ? all : List.of();
            }
        };
        JFrame frame = new JFrame("ClientExample");
        // Closing the window ends the JVM.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Nothing in this example fires the fresh changes model, so the tree keeps showing the
        // objects as they were read.
        frame.add(new JScrollPane(new CommonTree(tree, new ObjectChangesModel())));
        frame.setSize(300, 250);
        frame.setVisible(true);
    }
}
