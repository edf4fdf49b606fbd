/*
 * Serves GET /clusters by serializing the ClusterService's cluster set to a JSON array with Gson.
 */
package org.alfresco.bm.rest;

import com.google.gson.Gson;

import java.util.Set;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;

import org.alfresco.bm.web.Cluster;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * RESTful interface that provides metadata about the test clusters available
 *
 */
@Path("/clusters")
public class ClustersResource
{
    private static Log logger = LogFactory.getLog(ClustersResource.class);
    
    private ClusterService clusterService;

    public ClustersResource(ClusterService clusterService)
    {
        this.clusterService = clusterService;
    }

    /**
     * @return    List of cluster names
     */
    @GET
    @Produces("application/json")
    public String clusters()
    {
        // Any failure while listing or serializing is logged and answered with an empty string
        // instead of JSON, so callers must treat an empty body as a failure.
        try
        {
            Set<Cluster> value = clusterService.listClusters();
            return new Gson().toJson(value);
        }
        catch (Exception e)
        {
            logger.error(e);
            return "";
        }
    }
}
