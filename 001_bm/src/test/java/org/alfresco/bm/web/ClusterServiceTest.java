/*
 * Drives a ClusterService against the ZooKeeper and MongoDB shared through TestServers, each test
 * on its own new cluster tree. It covers creating and deleting tests; creating, loading, stopping
 * and deleting runs; and uploading files and saving properties. Listings are captured as JSON text
 * through json and compared as exact strings, so field order, sorting and absent keys all matter.
 */
package org.alfresco.bm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mongodb.BasicDBObject;
import com.mongodb.DB;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.alfresco.bm.TestServers;
import org.alfresco.config.ConfigService;
import org.junit.Test;

public class ClusterServiceTest
{
    /**
     * Lets json take method references such as service::listTests, whose writing may throw checked
     * exceptions.
     */
    interface JsonWriter
    {
        void write(PrintWriter writer) throws Exception;
    }

    static String json(JsonWriter writer) throws Exception
    {
        StringWriter json = new StringWriter();
        writer.write(new PrintWriter(json));
        return json.toString();
    }

    static InputStream stream(String text)
    {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Builds a one-row table in the BMProperties JSON shape. Name and value go in unescaped, so
     * they must hold no quotes or backslashes.
     */
    static InputStream rows(String name, String value)
    {
        return stream("{\"rows\":[{\"name\":\"" + name + "\",\"value\":\"" + value + "\"}]}");
    }

    private static ClusterService newClusterService(String cluster) throws Exception
    {
        return ClusterServiceFactory.getInstance().getClusterService(TestServers.zkUri(), TestServers.newCluster(cluster), cluster);
    }

    @Test
    public void createsListsAndDeletesTests() throws Exception
    {
        ClusterService service = newClusterService("tests");
        service.createTest("t2");
        service.createTest("t1");
        // t2 was created first, yet the listing comes back sorted by name.
        assertEquals("[\"t1\",\"t2\"]", json(service::listTests));
        try
        {
            // Creating an existing test must throw IllegalArgumentException, as must deleting a
            // missing one below.
            service.createTest("t1");
            fail("created twice");
        }
        catch (IllegalArgumentException e)
        {
        }
        service.deleteTest("t1");
        assertEquals("[\"t2\"]", json(service::listTests));
        try
        {
            service.deleteTest("t1");
            fail("deleted twice");
        }
        catch (IllegalArgumentException e)
        {
        }
    }

    @Test
    public void createsLoadsStopsAndDeletesTestRuns() throws Exception
    {
        ClusterService service = newClusterService("runs");
        service.createTest("t");
        // The run takes its name from the Test Run Name row.
        service.createTestRun("t", rows("Test Run Name", "r1"));
        service.createTestRun("t", rows("Test Run Name", "r10"));
        // r1 sorts before r10 as text, and runState is left out while none is set.
        assertEquals("[{\"name\":\"r1\",\"loaded\":false},{\"name\":\"r10\",\"loaded\":false}]",
                json(writer -> service.listTestRuns("t", writer)));
        service.loadTestRun("t", "r1");
        try
        {
            // Loading a run that is already loaded must throw IllegalStateException.
            service.loadTestRun("t", "r1");
            fail("loaded twice");
        }
        catch (IllegalStateException e)
        {
        }
        service.loadTestRun("t", "r10");
        service.setRunState("t", "r1", RunState.STOP);
        assertEquals("[{\"name\":\"r1\",\"loaded\":true,\"runState\":\"STOP\"},{\"name\":\"r10\",\"loaded\":true}]",
                json(writer -> service.listTestRuns("t", writer)));

        DB db = service.getMongoTemplate().getDb();
        // Results collections are named by cluster, test and run joined with dots, then .results;
        // here the cluster is called runs.
        db.getCollection("runs.t.r1.results").insert(new BasicDBObject("name", "a"));
        db.getCollection("runs.t.r10.results").insert(new BasicDBObject("name", "a"));
        service.deleteTestRun("t", "r1");
        service.createTestRun("t", rows("Test Run Name", "r2"));
        service.deleteTestRun("t", "r2");
        assertEquals("[{\"name\":\"r10\",\"loaded\":true}]", json(writer -> service.listTestRuns("t", writer)));
        // Deleting r1 dropped only its own results collection, and deleting r2, which had none,
        // still worked.
        assertFalse(db.collectionExists("runs.t.r1.results"));
        assertTrue(db.collectionExists("runs.t.r10.results"));
    }

    @Test
    public void uploadsFilesAndSavesProperties() throws Exception
    {
        String zkPath = TestServers.newCluster("props");
        ClusterService service = ClusterServiceFactory.getInstance().getClusterService(TestServers.zkUri(), zkPath, "props");
        service.createTest("t");
        // The test properties read back equal those of the last .properties file uploaded, where a
        // is 1.
        service.uploadFile("t", "first.properties", stream("a=0"));
        service.uploadFile("t", "second.properties", stream("a=1\nb=2"));
        service.uploadFile("t", "beans.xml", stream("<beans/>"));
        service.uploadFile("t", "lib.jar", stream("jar"));
        Properties expected = new Properties();
        expected.load(stream("a=1\nb=2"));
        assertEquals(expected, service.getTestProperties("t"));
        ConfigService config = ConfigServiceFactory.getInstance().getConfigService(TestServers.zkUri(), zkPath);
        // beans.xml is stored as config/test-context.xml, and a jar is stored under jars by its
        // own name.
        assertEquals("<beans/>", config.getString(null, "clusters", "props", "tests", "t", "config", "test-context.xml"));
        assertEquals("jar", config.getString(null, "clusters", "props", "tests", "t", "jars", "lib.jar"));

        service.saveTestProperties("t", rows("b", "3"));
        // Saving b=3 keeps a; each row comes back with an empty description and type text.
        assertEquals("[{\"name\":\"a\",\"value\":\"1\",\"description\":\"\",\"type\":\"text\"},"
                + "{\"name\":\"b\",\"value\":\"3\",\"description\":\"\",\"type\":\"text\"}]",
                json(writer -> service.getTestProperties("t", writer)));

        service.saveClusterProperties(rows("x", "y"));
        // The saved property joins the cluster's properties, while the MongoDB URI from
        // cluster.properties stays.
        assertEquals("y", service.listProperties().get("x"));
        assertEquals(TestServers.mongoUri(), service.getMongoURI());

        service.createTestRun("t", rows("Test Run Name", "r"));
        service.saveTestRunProperties("t", "r", rows("users", "5"));
        assertEquals("[{\"name\":\"users\",\"value\":\"5\",\"description\":\"\",\"type\":\"text\"}]",
                json(writer -> service.getTestRunProperties("t", "r", writer)));
    }
}
