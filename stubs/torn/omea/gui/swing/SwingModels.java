package torn.omea.gui.swing;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import torn.omea.gui.models.ObjectChangesListener;
import torn.omea.gui.models.ObjectChangesModel;
import torn.omea.gui.models.ObjectTreeModel;
import torn.util.Disposable;

/** Stand-in for the maker's torn library: Swing models over object models. */
public final class SwingModels
{
    /**
     * A Swing tree model over the object tree. Until it is disposed, every change the changes
     * model (which may be null) reports makes the whole tree be read again.
     */
    public static TreeModel createTree(ObjectTreeModel objects, ObjectChangesModel changes)
    {
        return new ObjectTree(objects, changes);
    }

    private static final class ObjectTree implements TreeModel, Disposable, ObjectChangesListener
    {
        private final ObjectTreeModel objects;
        private final ObjectChangesModel changes;
        private final List<TreeModelListener> listeners = new CopyOnWriteArrayList<TreeModelListener>();

        ObjectTree(ObjectTreeModel objects, ObjectChangesModel changes)
        {
            this.objects = objects;
            this.changes = changes;
            if (changes != null)
                changes.addObjectChangesListener(this);
        }

        public Object getRoot()
        {
            return objects.getRoot();
        }

        public Object getChild(Object parent, int index)
        {
            return objects.getChildren(parent).get(index);
        }

        public int getChildCount(Object parent)
        {
            return objects.getChildren(parent).size();
        }

        public boolean isLeaf(Object node)
        {
            return getChildCount(node) == 0;
        }

        public void valueForPathChanged(TreePath path, Object newValue)
        {
        }

        public int getIndexOfChild(Object parent, Object child)
        {
            return objects.getChildren(parent).indexOf(child);
        }

        public void addTreeModelListener(TreeModelListener listener)
        {
            listeners.add(listener);
        }

        public void removeTreeModelListener(TreeModelListener listener)
        {
            listeners.remove(listener);
        }

        public void objectChanged(Object object)
        {
            allObjectsChanged();
        }

        public void allObjectsChanged()
        {
            TreeModelEvent event = new TreeModelEvent(this, new Object[] { getRoot() });
            for (TreeModelListener listener : listeners)
                listener.treeStructureChanged(event);
        }

        public void dispose()
        {
            if (changes != null)
                changes.removeObjectChangesListener(this);
        }
    }
}
