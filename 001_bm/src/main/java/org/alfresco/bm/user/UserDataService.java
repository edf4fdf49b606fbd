package org.alfresco.bm.user;

/**
 * The users created on a server.
 */
public interface UserDataService
{
}
