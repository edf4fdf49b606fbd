/*
 * Stand-in for a third party's desktop-sync library, which no registry serves. Its repository server
 * is stood in for by a local folder that the account's repository URL names (a file: URL).
 */
package com.ixlanex.sync.v3.app;

import com.ixlanex.sync.v3.repos.ReposSubscription;

/**
 * One side of a sync: a repository subscription, or a local folder below the app's global root.
 */
public class AppTreeConfig
{
    private final ReposSubscription subscription;
    private final String localFolder;

    public AppTreeConfig(ReposSubscription subscription)
    {
        this.subscription = subscription;
        this.localFolder = null;
    }

    /**
     * @param remote        whether the tree is in the repository; a local one is given by its folder
     * @param rootGuid      the root of the repository tree it syncs with
     */
    public AppTreeConfig(boolean remote, String localFolder, String rootGuid)
    {
        this.subscription = null;
        this.localFolder = localFolder;
    }

    public ReposSubscription getSubscription()
    {
        return subscription;
    }

    public String getLocalFolder()
    {
        return localFolder;
    }
}
