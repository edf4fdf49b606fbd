/*
 * Stand-in for a third party's desktop-sync library, which no registry serves. Its repository server
 * is stood in for by a local folder that the account's repository URL names (a file: URL).
 */
package com.ixlanex.sync.v3.app;

import com.ixlanex.sync.v3.AbstractEventListener;
import com.ixlanex.sync.v3.syncer.SyncerSyncLogEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands an app's events to its listeners.
 */
public class AppEvents
{
    private final List<AbstractEventListener> listeners = new CopyOnWriteArrayList<AbstractEventListener>();

    public void addListener(AppListener listener)
    {
        listeners.add(listener);
    }

    public void addSyncListener(AbstractEventListener listener)
    {
        listeners.add(listener);
    }

    void fire(SyncerSyncLogEvent event)
    {
        for (AbstractEventListener listener : listeners)
        {
            listener.onSyncerSyncLogEvent(event);
        }
    }
}
