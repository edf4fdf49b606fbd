/*
 * Stand-in for a third party's desktop-sync library, which no registry serves. Its repository server
 * is stood in for by a local folder that the account's repository URL names (a file: URL).
 */
package com.ixlanex.sync.v3.memory;

import com.ixlanex.sync.v3.app.AppSyncConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps an app's syncs in memory.
 */
public class MemoryAppStore
{
    private final List<AppSyncConfig> syncs = new CopyOnWriteArrayList<AppSyncConfig>();

    public List<AppSyncConfig> getSyncs()
    {
        return syncs;
    }
}
