package org.alfresco.bm.server;

/**
 * Shared by the services that work on the configuration tree.
 */
public interface ConfigConstants
{
}
