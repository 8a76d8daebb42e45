package torn.omea.gui.models;

import java.util.List;

/** Stand-in for the maker's torn library: the caller's tree of objects. */
public interface ObjectTreeModel
{
    Object getRoot();

    List<?> getChildren(Object node);
}
