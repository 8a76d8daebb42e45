package palio.listeners;

import java.util.Properties;

/** A listener of the whole server, started from config.xml with its element's attributes. */
public interface GlobalListener
{
    void start(Properties properties);

    void stop();
}
