package torn.omea.framework.core;

/** Stand-in for the maker's torn library: a named pool of objects. */
public record OmeaPool(String name)
{
}
