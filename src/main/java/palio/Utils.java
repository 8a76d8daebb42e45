/*
 * Shared timestamp format in year-month-day hour:minute:second form.
 */
package palio;

import java.text.SimpleDateFormat;

public final class Utils
{
    /** Date and time, e.g. 2026-08-01 12:30:00. */
    public static final SimpleDateFormat timeStampFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
