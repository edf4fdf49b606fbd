package org.alfresco.bm.site;

/**
 * The sites created on a server, and their members.
 */
public interface SiteDataService
{
}
