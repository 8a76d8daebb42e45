package palio.listeners;

/** Stand-in for the designer service, whose program is not part of this project. */
public class DesignerService extends StandInService
{
}
