/*
 * Replaces System.out with a stream that, per thread, sends output either to the original console
 * stream or to the current instance's writer. startRedirection and stopRedirection must be paired;
 * they nest through a per-thread counter, and output is redirected while it is above zero.
 */
package palio.compiler.groovy;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import palio.Instance;

public class SystemOutputDispatcher extends FilterOutputStream
{
    private final ThreadLocal<Integer> redirect = new ThreadLocal<Integer>();

    public SystemOutputDispatcher()
    {
        super(System.out);
        System.setOut(new PrintStream(this));
    }
	
    public void startRedirection()
    {
        Integer local = redirect.get();
        redirect.set(local != null ? new Integer(local.intValue() + 1) : new Integer(1));
    }

    public void stopRedirection()
    {
        redirect.set(new Integer(redirect.get().intValue() - 1));
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        Integer local = redirect.get();
        if (local != null && local.intValue() > 0)
        {
            // Bytes become text through the platform default charset; write(int) instead casts
            // each single byte to a char.
            Instance.getCurrent().getWriter().write(new String(b, off, len));
        }
        else
        {
            out.write(b, off, len);
        }
    }

    public void write(int b) throws IOException
    {
        Integer local = redirect.get();
        if (local != null && local.intValue() > 0)
        {
            Instance.getCurrent().getWriter().write((char)b);
        }
        else
        {
            out.write(b);
        }

    }

}
