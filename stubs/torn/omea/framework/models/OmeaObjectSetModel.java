package torn.omea.framework.models;

/** Stand-in for the maker's torn library: a set of objects, by index. */
public interface OmeaObjectSetModel
{
    int getSize();

    Object getObject(int index);
}
