package torn.omea.gui.models;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the maker's torn library: tells its listeners of the changes its owner reports. */
public class ObjectChangesModel
{
    private final List<ObjectChangesListener> listeners = new CopyOnWriteArrayList<ObjectChangesListener>();

    public void addObjectChangesListener(ObjectChangesListener listener)
    {
        listeners.add(listener);
    }

    public void removeObjectChangesListener(ObjectChangesListener listener)
    {
        listeners.remove(listener);
    }

    public void fireAllObjectsChanged()
    {
        for (ObjectChangesListener listener : listeners)
            listener.allObjectsChanged();
    }
}
