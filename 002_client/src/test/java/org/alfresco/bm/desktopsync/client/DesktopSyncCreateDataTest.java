/*
 * Unit tests of DesktopSyncCreateData: how it checks its arguments, where it places a site's
 * remote and local folders, and that its values survive a round trip through its database object
 * and through copy. The forSite helper fixes every value but the two folders and the site id, so
 * each case varies only those.
 */
package org.alfresco.bm.desktopsync.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.alfresco.bm.user.UserData;
import org.junit.Test;

public class DesktopSyncCreateDataTest
{
    static DesktopSyncCreateData forSite(String remoteFolder, String localFolder, String siteId)
    {
        return new DesktopSyncCreateData("file:/repo", "admin", "secret", "Company Home", "documentLibrary", "Sites",
                remoteFolder, localFolder, 60000, siteId);
    }

    @Test
    public void checksItsArguments()
    {
        try
        {
            forSite("/Sites", "", "site1");
            fail("no local folder");
        }
        catch (IllegalArgumentException e)
        {
            // An empty local folder location is rejected in the constructor, and the message names
            // the argument.
            assertEquals("Argument 'localFolderLocation' is mandatory, but missing.", e.getMessage());
        }
        DesktopSyncCreateData data = forSite("/Sites", "/local", null);
        try
        {
            // The setter rejects a null user as well, and the empty catch lets the test go on.
            data.setRepositoryUser(null);
            fail("no user");
        }
        catch (IllegalArgumentException e)
        {
        }
        data.setRepositoryUser(new UserData("user1", "pwd1"));
        assertEquals("user1", data.getRepositoryUser());
        assertEquals("pwd1", data.getRepositoryUserPassword());
        // Built with the fourteen-argument constructor and no proxy, a poll period of 10 ms is
        // expected to read back as 60000.
        assertEquals(60000, new DesktopSyncCreateData("file:/repo", "admin", "secret", null, null, null,
                "/Sites", "/local", null, null, null, null, null, 10).getPollPeriodMillis());
    }

    @Test
    public void placesTheFoldersOfASite()
    {
        // A trailing slash on the remote folder is not doubled: "/Sites/" and "site1" give
        // "/Sites/site1/documentLibrary", while the local client folder is the relative
        // "site1/documentLibrary".
        assertEquals("/Sites/site1/documentLibrary", forSite("/Sites/", "/local", "site1").getRemoteFolderLocation());
        assertEquals("site1/documentLibrary", forSite("/Sites", "/local", "site1").getLocalClientFolder());
        // An empty site id leaves the remote folder as given, and a null one gives the local
        // client folder "benchmark".
        assertEquals("/Sites", forSite("/Sites", "/local", "").getRemoteFolderLocation());
        assertEquals("benchmark", forSite("/Sites", "/local", null).getLocalClientFolder());
    }

    @Test
    public void keepsEverythingThroughTheDatabaseAndACopy()
    {
        DesktopSyncCreateData data = new DesktopSyncCreateData("file:/repo", "admin", "secret", "Company Home",
                "documentLibrary", "Sites", "/Sites", "/local", "http", "proxy", 3128, "puser", "ppwd", 70000);
        assertEquals("proxy", data.getProxyHost());
        // The site is set after construction, and the copy must still derive its remote folder
        // from it.
        data.setSiteID("site1");
        assertEquals(data.getDBObject(), new DesktopSyncCreateData(data.getDBObject()).getDBObject());
        DesktopSyncCreateData copy = DesktopSyncCreateData.copy(data);
        assertEquals(data.getDBObject(), copy.getDBObject());
        assertEquals("/Sites/site1/documentLibrary", copy.getRemoteFolderLocation());
        // A second round trip with every proxy value null checks that absent values are stored and
        // read back alike.
        DesktopSyncCreateData noProxy = new DesktopSyncCreateData("file:/repo", "admin", "secret", null, null, null,
                "/Sites", "/local", null, null, null, null, null, 60000);
        assertEquals(noProxy.getDBObject(), new DesktopSyncCreateData(noProxy.getDBObject()).getDBObject());
    }
}
