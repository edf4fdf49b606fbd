/*
 * Stand-in for a third party's desktop-sync library, which no registry serves. Its repository server
 * is stood in for by a local folder that the account's repository URL names (a file: URL).
 */
package com.ixlanex.sync.v3;

import com.ixlanex.sync.v3.syncer.SyncerSyncLogEvent;

/**
 * Takes the events of a sync; each does nothing until overridden.
 */
public abstract class AbstractEventListener
{
    public void onSyncerSyncLogEvent(SyncerSyncLogEvent event)
    {
    }
}
