/*
 * Stand-in for a third party's desktop-sync library, which no registry serves. Its repository server
 * is stood in for by a local folder that the account's repository URL names (a file: URL).
 */
package com.ixlanex.sync.v3.repos;

import java.io.File;

/**
 * A subscriber's subscription to a repository folder.
 */
public class ReposSubscription
{
    private final ReposSubscriber subscriber;
    private final File folder;

    ReposSubscription(ReposSubscriber subscriber, File folder)
    {
        this.subscriber = subscriber;
        this.folder = folder;
    }

    public ReposSubscriber getSubscriber()
    {
        return subscriber;
    }

    public File getFolder()
    {
        return folder;
    }

    public String getRootGuid()
    {
        return folder.getPath();
    }
}
