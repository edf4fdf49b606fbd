package org.alfresco.bm.desktopsync.lifecycle;

/**
 * The desktop sync clients of a test.
 */
public class DesktopSyncClientRegistry
{
    /**
     * @throws IllegalArgumentException     naming the argument, where it is <tt>null</tt>
     */
    public static void checkArgumentNotNull(Object argument, String argumentName)
    {
        if (argument == null)
        {
            throw new IllegalArgumentException("Argument '" + argumentName + "' must not be null.");
        }
    }
}
