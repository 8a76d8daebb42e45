package torn.omea.gui.models;

/** Stand-in for the maker's torn library. */
public interface ObjectChangesListener
{
    void objectChanged(Object object);

    void allObjectsChanged();
}
