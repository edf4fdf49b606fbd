package org.alfresco.bm.web;

/**
 * The state a test run is set to.
 */
public enum RunState
{
    STOP
}
