/*
 * Stand-in for a third party's desktop-sync library, which no registry serves. Its repository server
 * is stood in for by a local folder that the account's repository URL names (a file: URL).
 */
package com.ixlanex.sync.v3.app;

import com.ixlanex.sync.v3.AbstractEventListener;

/**
 * The listener of the app itself; it leaves the events to the others.
 */
public class AppListener extends AbstractEventListener
{
    private final App app;

    public AppListener(App app)
    {
        this.app = app;
    }
}
