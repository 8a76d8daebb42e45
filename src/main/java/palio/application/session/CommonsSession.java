package palio.application.session;

/** The session an OmeaEnvironment is built with; it only holds it and hands it back. */
public class CommonsSession
{
}
