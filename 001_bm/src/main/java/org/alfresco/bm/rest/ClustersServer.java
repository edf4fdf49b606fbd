package org.alfresco.bm.rest;

import com.sun.jersey.api.container.httpserver.HttpServerFactory;
import com.sun.jersey.api.core.DefaultResourceConfig;
import com.sun.jersey.api.core.ResourceConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.alfresco.bm.web.ConfigServiceFactory;

/**
 * Serves the clusters of a ZooKeeper configuration tree at <tt>/clusters</tt>.
 * <p>
 * Arguments: ZooKeeper URI, zkPath, HTTP port.
 */
public class ClustersServer
{
    public static HttpServer start(String zkUri, String zkPath, int port) throws IOException
    {
        ClusterService clusterService = new ClusterServiceImpl(
                ConfigServiceFactory.getInstance().getConfigService(zkUri, zkPath));
        DefaultResourceConfig resources = new DefaultResourceConfig();
        // No WADL: it needs a JAXB implementation
        resources.getFeatures().put(ResourceConfig.FEATURE_DISABLE_WADL, true);
        resources.getSingletons().add(new ClustersResource(clusterService));
        HttpServer server = HttpServerFactory.create("http://localhost:" + port + "/", resources);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException
    {
        start(args[0], args[1], Integer.parseInt(args[2]));
    }
}
