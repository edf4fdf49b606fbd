package org.alfresco.bm.rest;

import java.util.Set;

import org.alfresco.bm.server.ConfigConstants;
import org.alfresco.bm.web.Cluster;

/**
 * Provides cluster metadata services.
 *
 */
public interface ClusterService extends ConfigConstants
{
    /**
     * Lists the name of clusters
     * 
     * @return all the clusters
     */
    public Set<Cluster> listClusters();
}
