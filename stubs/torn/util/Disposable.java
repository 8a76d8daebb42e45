package torn.util;

/** Stand-in for the maker's torn library, which no registry serves. */
public interface Disposable
{
    void dispose();
}
