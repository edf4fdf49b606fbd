/*
 * Checked exception for a desktop sync client that failed to start or stop. The constructors that
 * take a client put its identifier before the message, and the last one keeps the message as
 * given.
 */
package org.alfresco.bm.exception;

import org.alfresco.bm.desktopsync.client.TestDesktopSyncClient;

/**
 * A desktop sync client failed to start or stop.
 */
public class DesktopSyncClientException extends Exception
{
    private static final long serialVersionUID = 1L;

    public DesktopSyncClientException(TestDesktopSyncClient client, String message)
    {
        // Identifier "c1" and message "timed out" give "Client 'c1': timed out". The client must
        // not be null, since its identifier is read before the exception exists.
        super("Client '" + client.getIdentifier() + "': " + message);
    }

    public DesktopSyncClientException(TestDesktopSyncClient client, String message, Throwable cause)
    {
        super("Client '" + client.getIdentifier() + "': " + message, cause);
    }

    public DesktopSyncClientException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
