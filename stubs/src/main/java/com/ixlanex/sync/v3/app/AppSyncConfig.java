/*
 * Stand-in for a third party's desktop-sync library, which no registry serves. Its repository server
 * is stood in for by a local folder that the account's repository URL names (a file: URL).
 */
package com.ixlanex.sync.v3.app;

/**
 * A sync from a repository tree (the master) to a local one (the slave).
 */
public class AppSyncConfig
{
    private final AppTreeConfig master;
    private final AppTreeConfig slave;

    public AppSyncConfig(AppTreeConfig master, AppTreeConfig slave)
    {
        this.master = master;
        this.slave = slave;
    }

    public AppTreeConfig getMaster()
    {
        return master;
    }

    public AppTreeConfig getSlave()
    {
        return slave;
    }
}
