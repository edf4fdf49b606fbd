/*
 * Builds the set of clusters from configuration. Each child name under "clusters" becomes a
 * Cluster, paired with the sorted, trimmed test names parsed from that cluster's comma-separated
 * "loaded" value.
 */
package org.alfresco.bm.rest;

import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.alfresco.bm.web.Cluster;
import org.alfresco.config.ConfigService;

public class ClusterServiceImpl implements ClusterService
{
    private ConfigService zkService;
    
    public ClusterServiceImpl(ConfigService zkService)
    {
        this.zkService = zkService;
    }

    public ClusterServiceImpl()
    {
    }

    @Override
    public Set<Cluster> listClusters()
    {
        // A null or empty child set gives an empty result rather than an error.
        Set<String> clusterNames = zkService.getChildren(null, "clusters");
        Set<Cluster> clusters = new TreeSet<Cluster>();
        if (clusterNames != null && !clusterNames.isEmpty())
        {
            for (String clusterName : clusterNames)
            {
                String loaded = zkService.getString(null, "clusters", clusterName, "loaded");
                Set<String> loadedTestNames = new TreeSet<String>();
                // A cluster with no "loaded" value still appears, with an empty test set.
                if (loaded != null)
                {
                    // Splits on commas and trims each token, so "b, a ,b" gives {a, b};
                    // consecutive commas produce no empty token.
                    StringTokenizer st = new StringTokenizer(loaded, ",");
                    while (st.hasMoreTokens())
                    {
                        loadedTestNames.add(st.nextToken().trim());
                    }
                }
                Cluster cluster = new Cluster(clusterName, loadedTestNames);
                clusters.add(cluster);
            }
        }
        return clusters;
    }
    
    public ConfigService getZkService()
    {
        return zkService;
    }
}
