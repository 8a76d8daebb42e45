package palio.config;

import java.io.File;

public final class InstancesConfiguration
{
    /** Holds the <name>.xml file of each instance. */
    static private File instancesDir;

    public static void setInstancesDir(File dir)
    {
        instancesDir = dir;
    }

    public static File getInstancesDir()
    {
        return instancesDir;
    }
}
