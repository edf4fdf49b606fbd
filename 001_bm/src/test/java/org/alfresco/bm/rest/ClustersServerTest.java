/*
 * Starts the clusters HTTP server on a new tree holding clusters c1 and c2. It checks that the
 * /clusters response and the factory's listClusters output both give the same cluster list.
 */
package org.alfresco.bm.rest;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.alfresco.bm.TestServers;
import org.alfresco.bm.web.ClusterServiceFactory;
import org.alfresco.bm.web.ConfigServiceFactory;
import org.junit.Test;

public class ClustersServerTest
{
    @Test
    public void listsTheClustersOverHttpAndAsJson() throws Exception
    {
        String zkUri = TestServers.zkUri();
        String zkPath = TestServers.newCluster("c2");
        // The loaded text has a space, an empty entry and a duplicate; the expected JSON shows
        // them trimmed, dropped, merged and sorted.
        ConfigServiceFactory.getInstance().getConfigService(zkUri, zkPath)
                .setString(null, false, false, "t.r2, t.r1,,t.r2", "clusters", "c2", "loaded");
        ConfigServiceFactory.getInstance().getConfigService(zkUri, zkPath)
                .setString(null, false, false, null, "clusters", "c1");
        String expected = "[{\"name\":\"c1\",\"loaded\":[]},{\"name\":\"c2\",\"loaded\":[\"t.r1\",\"t.r2\"]}]";

        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = ClustersServer.start(zkUri, zkPath, 0);
        try (InputStream in = new URL("http://localhost:" + server.getAddress().getPort() + "/clusters").openStream())
        {
            assertEquals(expected, new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        finally
        {
            server.stop(0);
        }

        StringWriter json = new StringWriter();
        ClusterServiceFactory.getInstance().listClusters(zkUri, zkPath, new PrintWriter(json));
        Gson gson = new Gson();
        // Compared after parsing, so spacing and key order may differ but the order of the list
        // may not.
        assertEquals(gson.fromJson(expected, List.class), gson.fromJson(json.toString(), List.class));
    }
}
