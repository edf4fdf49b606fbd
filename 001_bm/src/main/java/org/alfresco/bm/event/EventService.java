package org.alfresco.bm.event;

/**
 * The events of a test run still waiting to run.
 */
public interface EventService
{
    long count();
}
