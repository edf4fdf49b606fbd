/*
 * Stand-in for a third party's desktop-sync library, which no registry serves. Its repository server
 * is stood in for by a local folder that the account's repository URL names (a file: URL).
 */
package com.ixlanex.sync.v3.syncer;

/**
 * One file synced: how, and from where to where.
 */
public class SyncerSyncLogEvent
{
    private final String type;
    private final String from;
    private final String to;

    public SyncerSyncLogEvent(String type, String from, String to)
    {
        this.type = type;
        this.from = from;
        this.to = to;
    }

    public String getType()
    {
        return type;
    }

    public String getFrom()
    {
        return from;
    }

    public String getTo()
    {
        return to;
    }
}
