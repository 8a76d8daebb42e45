package palio.listeners;

import java.util.Properties;

import palio.Logger;

/**
 * Stand-in base for the services whose programs are not part of this project: it only logs the
 * start, with the properties, and the stop.
 */
public abstract class StandInService implements GlobalListener
{
    public void start(Properties properties)
    {
        Logger.info(getClass().getSimpleName() + " started with " + properties);
    }

    public void stop()
    {
        Logger.info(getClass().getSimpleName() + " stopped");
    }
}
