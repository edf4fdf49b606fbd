/*
 * Receives sync-log events and writes each one to both the local log and the benchmark test run
 * log, as a short multi-line block giving its type, source and target. It also keeps the client
 * whose app registered it, so that client can be reached through the listener.
 */
package org.alfresco.bm.desktopsync.client;

import com.ixlanex.sync.v3.AbstractEventListener;
import com.ixlanex.sync.v3.syncer.SyncerSyncLogEvent;

import org.alfresco.bm.desktopsync.lifecycle.DesktopSyncClientRegistry;
import org.alfresco.bm.log.LogService;
import org.alfresco.bm.log.TestRunLogService;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A special AppEventListener which is accessible to the DesktopSyncClient class
 *
 */
public class DesktopSyncTestEventListener extends AbstractEventListener
{
    private static final Log logger = LogFactory.getLog(DesktopSyncTestEventListener.class);
    
    private final TestDesktopSyncClient client;
    private final TestRunLogService logService;
    
    /**
     * @param logService the service to output the events to the benchmark log
     * @param client the client the events belong to
     */
    public DesktopSyncTestEventListener(TestRunLogService logService, TestDesktopSyncClient client)
    {
        DesktopSyncClientRegistry.checkArgumentNotNull(logService, "logService");
        DesktopSyncClientRegistry.checkArgumentNotNull(client, "client");
        this.logService = logService;
        this.client = client;
    }
    
    /**
     * Any exception thrown while formatting or logging is caught and logged as an error, so it
     * does not reach the code that delivered the event.
     */
    public void onSyncerSyncLogEvent(SyncerSyncLogEvent event)
    {
    	try
    	{
	    	String msg = "SyncerSyncLogEvent\n" +
	    			"|\n" + 
	    			"|   type : " + event.getType()  + "\n" + 
	    			"|   from : " + event.getFrom()  + "\n" + 
	    			"|   to   : " + event.getTo()    + "\n" + 
	    			"|";
	    	logger.info(msg);
	        logService.log(LogService.LogLevel.INFO, msg);    		    
    	}
    	catch (Exception e)
    	{
    		logger.error("SyncLogEventFail: ", e);	
    	}
    }

	public TestDesktopSyncClient getClient()
	{
		return client;
	}
}
