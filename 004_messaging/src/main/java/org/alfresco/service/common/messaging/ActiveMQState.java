/*
 * Tracks whether the ActiveMQ connection is up by listening to its transport events: an
 * interruption marks the shared state Down, a resumption marks it Up, and plain commands and
 * exceptions are only logged. Both state accessors are synchronized, so a thread reading the state
 * sees the latest value written by the transport callbacks.
 */
package org.alfresco.service.common.messaging;

import java.io.IOException;

import org.alfresco.service.common.ServiceState;
import org.apache.activemq.transport.TransportListener;
import org.apache.log4j.Logger;

/**
 * A TransportListener that adapts to a ServiceState.
 * 
 */
public class ActiveMQState implements TransportListener
{
    private static final Logger LOGGER = Logger.getLogger( ActiveMQState.class.getName() );
    
    /**
     * Starts null, so getActiveMQState returns null until a transport event or an explicit set
     * supplies a value.
     */
    private ServiceState activeMQState;

    /**
     * {@inheritDoc}
     */
    public void onCommand(Object command)
    {
        // The guard skips building the concatenated message when debug logging is off.
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("ActiveMQ command: " + command);
        }
        // Ignore these 
    }

    /**
     * {@inheritDoc}
     */
    public void onException(IOException error)
    {
        // Exceptions do not change the state; only interruption and resumption do.
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("ActiveMQ exception: " + error);
        }
        // Ignore these
    }

    /**
     * {@inheritDoc}
     */
    public void transportInterupted()
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.warn("ActiveMQ transport interrupted");
        }
        setActiveMQState(ServiceState.Down);
    }

    /**
     * {@inheritDoc}
     */
    public void transportResumed()
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.warn("ActiveMQ transport resumed");
        }
        setActiveMQState(ServiceState.Up);
    }

    /**
     * @param activeMQState the activeMQState to set
     */
    public synchronized void setActiveMQState(final ServiceState activeMQState)
    {
        this.activeMQState = activeMQState;
    }

    /**
     * @return the activeMQState
     */
    public synchronized ServiceState getActiveMQState()
    {
        return activeMQState;
    }
}
