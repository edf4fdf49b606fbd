/*
 * Stand-in for a third party's desktop-sync library, which no registry serves. Its repository server
 * is stood in for by a local folder that the account's repository URL names (a file: URL).
 */
package com.ixlanex.sync.v3.repos;

/**
 * A client registered with a repository.
 */
public class ReposSubscriber
{
}
