package palio.listeners;

/** Stand-in for the writer service, whose program is not part of this project. */
public class WriterService extends StandInService
{
}
