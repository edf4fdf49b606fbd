/*
 * Stand-in for a third party's desktop-sync library, which no registry serves. Its repository server
 * is stood in for by a local folder that the account's repository URL names (a file: URL).
 */
package com.ixlanex.sync.v3.repos;

import com.ixlanex.sync.v3.SyncException;

import java.io.File;
import java.io.IOException;

/**
 * Registers clients with a repository and subscribes them to its folders.
 */
public class ReposSubAPI
{
    private final ReposAccount account;

    public ReposSubAPI(ReposAccount account)
    {
        this.account = account;
    }

    public ReposSubscriber register() throws SyncException, IOException
    {
        return new ReposSubscriber();
    }

    /**
     * @throws SyncException    where the folder is missing in the repository
     */
    public ReposSubscription subscribe(ReposSubscriber subscriber, String remoteFolder) throws SyncException, IOException
    {
        File folder = new File(account.getRepositoryFolder(), remoteFolder);
        if (!folder.isDirectory())
        {
            throw new SyncException("No such folder in the repository: " + remoteFolder);
        }
        return new ReposSubscription(subscriber, folder);
    }

    public void unsubscribe(ReposSubscription subscription) throws SyncException, IOException
    {
    }

    public void unregister(ReposSubscriber subscriber) throws SyncException, IOException
    {
    }
}
