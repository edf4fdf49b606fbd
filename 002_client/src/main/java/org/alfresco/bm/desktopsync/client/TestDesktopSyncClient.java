/*
 * Runs one benchmark sync client. It builds a repository account from DesktopSyncCreateData, then
 * on a background thread creates a sync app, subscribes to the remote folder and syncs it into a
 * local folder. startSync and stopSync return at once and hand the slow work to new threads, which
 * report back only through the status field. stopSync acts only on a running client, because
 * stopping uses the app and subscription config that a successful start stores.
 */
package org.alfresco.bm.desktopsync.client;

import com.ixlanex.sync.v3.SyncException;
import com.ixlanex.sync.v3.app.App;
import com.ixlanex.sync.v3.app.AppListener;
import com.ixlanex.sync.v3.app.AppSyncConfig;
import com.ixlanex.sync.v3.app.AppTreeConfig;
import com.ixlanex.sync.v3.memory.MemoryAppStore;
import com.ixlanex.sync.v3.repos.ReposAccount;
import com.ixlanex.sync.v3.repos.ReposSubAPI;
import com.ixlanex.sync.v3.repos.ReposSubscriber;
import com.ixlanex.sync.v3.repos.ReposSubscription;

import java.io.IOException;

import org.alfresco.bm.desktopsync.lifecycle.DesktopSyncClientRegistry;
import org.alfresco.bm.exception.DesktopSyncClientException;
import org.alfresco.bm.log.TestRunLogService;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Defines an enhanced Desktop Sync Client, to be used in the test harness.
 *
 */
public class TestDesktopSyncClient
{
	/**
	 * Start moves stopped to starting to running, and stop moves running to stopping to stopped.
	 * Any step that throws sets fail, and a failed client can be started again because startSync
	 * skips only running and starting.
	 */
	public enum ClientStatus
	{
		starting,
		stopped,
		stopping,
		running,
		fail
	}

    private static final Log logger = LogFactory.getLog(TestDesktopSyncClient.class);
    /**
     * Limit, counted in one-second waits, on how long stopSync waits for a start-up to finish.
     */
    private static final int MAX_WAIT_SEC = 120;

    private String id;
    private final DesktopSyncCreateData data;
	private final TestRunLogService logService;
    private ClientStatus status = ClientStatus.stopped;
    /**
     * Set by startInternal and used by stopInternal; null until the first start.
     */
    private App app;
    private AppSyncConfig config;
	/**
	 * Created on the first startSync and reused by every later start and stop, so credentials
	 * changed in the data afterwards are not picked up.
	 */
	private ReposAccount account = null;

    /**
     * Create a client, using the LogService.
     * 
     * @param logService			the logger for the client
     * @param data					the client data
     * @param id					the client identifier
     */
    public TestDesktopSyncClient(TestRunLogService logService, DesktopSyncCreateData data, String id)
    {
        DesktopSyncClientRegistry.checkArgumentNotNull(data, "data");
        DesktopSyncClientRegistry.checkArgumentNotNull(logService, "logService");
        checkMandatoryArgument(id, "id");
        this.id = id;
        this.data = data;
        this.logService = logService;
    	if(logger.isDebugEnabled())
    	{
    		logger.debug("DesktopSyncClient created, ID '" + id + "': " + data.toString());
    	}
    }
    
    /**
     * @return Returns object identifier
     */
    public String getIdentifier()
    {
        return id;
    }

    public ClientStatus getStatus()
    {
    	return status;
    }
    
    /**
     * Synchronized, so the background start and stop threads block while another thread holds the
     * lock in startSync or stopSync, except while stopSync's wait has released it.
     */
    public synchronized void setStatus(ClientStatus status)
    {
    	if(logger.isDebugEnabled())
    	{
    		logger.debug("Switched client '" + id + "' status from '" + this.status.toString() + "' to '" + status.toString() + "'.");
    	}
    	this.status = status;
    }
    
    public synchronized void startSync() throws DesktopSyncClientException
    {
    	// Repeated calls during start-up or while running do nothing; from stopped, stopping or
    	// fail, a new start is launched.
    	if(this.status == ClientStatus.running || this.status == ClientStatus.starting)
    	{
    		return;
    	}

    	setStatus(ClientStatus.starting);
    	if(null == account)
    	{
    		// Built on the calling thread, so a bad account fails this call with
    		// DesktopSyncClientException and status fail before any thread starts.
    		prepareRepositoryAccount();
    	}
    	
    	// Returning from startSync does not mean the client is running; callers must poll
    	// getStatus until it shows running or fail.
    	new Thread(new Runnable()
    	{
    		@Override
			public void run()
    	    {
    	    	try
    	    	{
    				startInternal();
    			}
    	    	catch(Exception e)
    	    	{
    	    		logger.error("Client '" + id + "' start error.", e);
    	    		setStatus(ClientStatus.fail);
    	    	}
    	    }
    	}).start();
    	
    }

    public synchronized void stopSync() throws DesktopSyncClientException
    {
    	int count = 0;
    	// Loops while a start is in progress; the start thread can set running or fail only while
    	// this wait has released the lock.
    	while(this.status == ClientStatus.starting)
    	{
    		try
    		{
    			// Waiting gives up the lock, so the start-up thread can set the status
    			wait(1000);
    		}
    		catch(InterruptedException e)
    		{
    			if(this.status == ClientStatus.starting)
    			{
    				throw new DesktopSyncClientException(this, "stopSync: wait for Thread exception", e);
    			}
    		}
    		// count is tested before it is incremented, so the exception comes on the 122nd pass
    		// still in starting, roughly two minutes in.
    		if(count++ > MAX_WAIT_SEC)
    		{
				throw new DesktopSyncClientException(this, "stopSync: Client still in start-up after " + MAX_WAIT_SEC + " seconds.");
    		}
    	}
    	
    	// Only a running client is stopped; when the status is stopped, stopping or fail, the call
    	// returns without doing anything.
    	if(this.status == ClientStatus.running)
    	{
    		setStatus(ClientStatus.stopping);
        	new Thread(new Runnable()
        	{
        		@Override
    			public void run()
        	    {
        			try
        			{
        				stopInternal();
        			}
        	    	catch(Exception e)
        	    	{
        	    		logger.error("Client '" + id + "' stop error.", e);
        	    		setStatus(ClientStatus.fail);
        	    	}
        		}
        	}).start();
    	}
    	
    }
    
    public TestRunLogService getLogService()
    {
    	return this.logService;
    }
    
    private void checkMandatoryArgument(String argument, String argumentName)
    {
    	if(null != argument && !argument.isEmpty()) return;
    	throw new IllegalArgumentException("Argument '" + argumentName + "' is mandatory, but missing.");
    }

    private void prepareRepositoryAccount() throws DesktopSyncClientException
    {
        try
        {
			// The proxy fields may be null, and the port may be 0 when the data was built without
			// a proxy.
			this.account = new ReposAccount(
					data.getRepositoryUrl(), data.getRepositoryUser(), data.getRepositoryUserPassword(),
					data.getProxyType(), data.getProxyHost(), data.getProxyPort(), data.getProxyUser(), data.getProxyUserPassword(),
					data.getLabelCompanyHome(), data.getLabelDocumentLibrary(), data.getLabelSites());
		}
        catch (Exception e)
        {
    		setStatus(ClientStatus.fail);
    		throw new DesktopSyncClientException("Error creating the repository account from data: " + data.toString(), e);
        }
    }

    private void startInternal() throws SyncException, IOException
    {
        try
        {
	        String rootPath = data.getLocalBaseFolder();
    		if(logger.isDebugEnabled())
    		{
    			logger.debug("startInternal: '" + id + "': " + rootPath);
    		}

	        // Each start builds a new app on a new MemoryAppStore, replacing any app from a
	        // previous start.
	        app = new App(new MemoryAppStore());
	        app.getEvents().addListener(new AppListener(app));
	        // Sends the app's sync-log events to the test run log through
	        // DesktopSyncTestEventListener.
	        app.getEvents().addSyncListener(new DesktopSyncTestEventListener(this.logService, this));
        	app.setGlobalRootPath(rootPath);
        	app.setAutoSync(true);
        	app.setPollPeriodMillis(data.getPollPeriodMillis());
            
            // The subscription must exist before addSync and start, and running is set last, so
            // the status shows running only after app.start has returned.
            config = subscribe();
            app.addSync(config);
            app.start();
    		setStatus(ClientStatus.running);
        }
        catch (Exception e)
        {
    		// The status becomes fail before the exception goes back to the start thread, which
    		// logs it.
    		setStatus(ClientStatus.fail);
        	throw e;
        }
    }
    
    private void stopInternal() throws SyncException, IOException, InterruptedException
    {
        try
        {
    		if(logger.isDebugEnabled())
    		{
    			logger.debug("stopInternal '" + id + "'");
    		}
            // Stops the app, then removes the sync, then cancels the remote subscription, all
            // using the config saved at start.
            app.stop();
            app.removeSync(config, false);
            unsubscribe(config);

            setStatus(ClientStatus.stopped);
        }
        catch (Exception e)
        {
    		setStatus(ClientStatus.fail);
        	throw e;
        }

    }
    
    private AppSyncConfig subscribe() throws SyncException, IOException
    {
        // Registers a new subscriber on each start and subscribes it to the remote path, which
        // includes the site and document library when a site id is set.
        ReposSubAPI subAPI = new ReposSubAPI(account);
        ReposSubscriber subscriber = subAPI.register();
        ReposSubscription subscription = subAPI.subscribe(subscriber, data.getRemoteFolderLocation());
        
        AppTreeConfig master = new AppTreeConfig(subscription);
        // The local tree takes the client folder name and the root GUID of the remote
        // subscription, which pairs it with the remote tree acting as master.
        AppTreeConfig slave = new AppTreeConfig(false, data.getLocalClientFolder(), subscription.getRootGuid());
        
        return new AppSyncConfig(master, slave);
    }
    
    private void unsubscribe(AppSyncConfig config) throws SyncException, IOException
    {
        // Reverses subscribe: the subscription is cancelled first, then its subscriber is
        // unregistered.
        ReposSubscription subscription = config.getMaster().getSubscription();
        ReposSubscriber subscriber = subscription.getSubscriber();

        ReposSubAPI subAPI = new ReposSubAPI(account);
        subAPI.unsubscribe (subscription);
        subAPI.unregister  (subscriber);
    }

}
