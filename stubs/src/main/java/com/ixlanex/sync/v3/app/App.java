/*
 * Stand-in for a third party's desktop-sync library, which no registry serves. Its repository server
 * is stood in for by a local folder that the account's repository URL names (a file: URL).
 */
package com.ixlanex.sync.v3.app;

import com.ixlanex.sync.v3.SyncException;
import com.ixlanex.sync.v3.memory.MemoryAppStore;
import com.ixlanex.sync.v3.syncer.SyncerSyncLogEvent;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

/**
 * Syncs repository folders into local ones below a global root: with auto sync, once started, it
 * copies the files that are new or changed in each subscription at once and then every poll period,
 * and hands each copy to the sync listeners.
 */
public class App
{
    public static final String EVENT_TYPE_COPY = "COPY";

    private final MemoryAppStore store;
    private final AppEvents events = new AppEvents();
    private String globalRootPath;
    private boolean autoSync;
    private int pollPeriodMillis;
    private ScheduledExecutorService poller;

    public App(MemoryAppStore store)
    {
        this.store = store;
    }

    public AppEvents getEvents()
    {
        return events;
    }

    public void setGlobalRootPath(String globalRootPath)
    {
        this.globalRootPath = globalRootPath;
    }

    public void setAutoSync(boolean autoSync)
    {
        this.autoSync = autoSync;
    }

    public void setPollPeriodMillis(int pollPeriodMillis)
    {
        this.pollPeriodMillis = pollPeriodMillis;
    }

    public void addSync(AppSyncConfig config)
    {
        store.getSyncs().add(config);
    }

    /**
     * @param deleteLocal   whether to delete the local folder of the sync too
     */
    public void removeSync(AppSyncConfig config, boolean deleteLocal) throws IOException
    {
        store.getSyncs().remove(config);
        if (deleteLocal)
        {
            FileUtils.deleteDirectory(localFolder(config));
        }
    }

    public synchronized void start() throws SyncException
    {
        if (autoSync && poller == null)
        {
            poller = Executors.newSingleThreadScheduledExecutor();
            poller.scheduleWithFixedDelay(this::syncAll, 0, pollPeriodMillis, TimeUnit.MILLISECONDS);
        }
    }

    public synchronized void stop() throws InterruptedException
    {
        if (poller != null)
        {
            poller.shutdownNow();
            poller.awaitTermination(1, TimeUnit.MINUTES);
            poller = null;
        }
    }

    private File localFolder(AppSyncConfig config)
    {
        return new File(globalRootPath, config.getSlave().getLocalFolder());
    }

    private void syncAll()
    {
        for (AppSyncConfig config : store.getSyncs())
        {
            try
            {
                sync(config.getMaster().getSubscription().getFolder(), localFolder(config));
            }
            catch (IOException e)
            {
                // Tried again at the next poll
            }
        }
    }

    private void sync(File from, File to) throws IOException
    {
        File[] files = from.listFiles();
        for (File file : files == null ? new File[0] : files)
        {
            File copy = new File(to, file.getName());
            if (file.isDirectory())
            {
                sync(file, copy);
            }
            else if (!copy.exists() || copy.lastModified() != file.lastModified() || copy.length() != file.length())
            {
                FileUtils.copyFile(file, copy, true);
                events.fire(new SyncerSyncLogEvent(EVENT_TYPE_COPY, file.getPath(), copy.getPath()));
            }
        }
    }
}
