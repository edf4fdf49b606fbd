/*
 * Integration test of TestDesktopSyncClient against a MongoDB server, with a repository URL that
 * is a file: URL of a folder under a temporary root. It runs three clients in turn. The first is
 * started before its repository folder exists and must reach fail. The second must copy a document
 * into its local folder, log the copy and stop. The third is stopped while it is still starting.
 * Each client logs to its own collection, named after its identifier.
 */
package org.alfresco.bm.desktopsync.client;

import static org.alfresco.bm.TestServers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mongodb.DBCollection;
import com.mongodb.DBObject;
import com.mongodb.MongoURI;

import java.io.File;
import java.nio.file.Files;

import org.alfresco.bm.TestServers;
import org.alfresco.bm.desktopsync.client.TestDesktopSyncClient.ClientStatus;
import org.alfresco.bm.log.TestRunLogService;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.SimpleMongoDbFactory;

public class TestDesktopSyncClientTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private TestDesktopSyncClient newClient(String id, MongoTemplate mongoTemplate) throws Exception
    {
        // Site site1 places the remote folder at /Sites/site1/documentLibrary below the repo
        // folder of the file: URL, and the local one at local/site1/documentLibrary.
        DesktopSyncCreateData data = new DesktopSyncCreateData(folder.getRoot().toURI() + "repo", "admin", "secret", null, "documentLibrary",
                null, "/Sites", folder.getRoot() + "/local", 60000, "site1");
        return new TestDesktopSyncClient(new TestRunLogService(mongoTemplate, id + ".log"), data, id);
    }

    @Test
    public void syncsLogsAndStops() throws Exception
    {
        MongoTemplate mongoTemplate = new MongoTemplate(new SimpleMongoDbFactory(new MongoURI(TestServers.mongoUri())));
        TestDesktopSyncClient failing = newClient("failing", mongoTemplate);
        // No repo folder exists yet when this client starts, so the test expects it to end in
        // fail.
        failing.startSync();
        waitFor(ClientStatus.fail, failing::getStatus);

        File remote = folder.newFolder("repo", "Sites", "site1", "documentLibrary");
        Files.writeString(new File(remote, "doc.txt").toPath(), "text");
        TestDesktopSyncClient client = newClient("client", mongoTemplate);
        client.startSync();
        waitFor(ClientStatus.running, client::getStatus);
        File local = new File(folder.getRoot(), "local/site1/documentLibrary/doc.txt");
        waitFor(true, local::exists);
        assertEquals("text", Files.readString(local.toPath()));

        DBCollection log = mongoTemplate.getCollection("client.log");
        // The single copied file should give exactly one log line, at INFO, naming the local
        // target path.
        waitFor(1L, log::count);
        DBObject line = log.findOne();
        assertEquals("INFO", line.get("level"));
        assertTrue((String) line.get("msg"), ((String) line.get("msg")).contains("|   to   : " + local.getPath()));

        client.stopSync();
        waitFor(ClientStatus.stopped, client::getStatus);

        TestDesktopSyncClient starting = newClient("starting", mongoTemplate);
        synchronized (starting)
        {
            // Holding the client's lock keeps its start-up thread from setting it running until stopSync waits
            starting.startSync();
            starting.stopSync();
        }
        waitFor(ClientStatus.stopped, starting::getStatus);
    }
}
