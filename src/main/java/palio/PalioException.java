/*
 * Checked exception of the server, with a message and an optional cause.
 */
package palio;

public class PalioException extends Exception
{
    public PalioException(String message)
    {
        super(message);
    }

    public PalioException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
