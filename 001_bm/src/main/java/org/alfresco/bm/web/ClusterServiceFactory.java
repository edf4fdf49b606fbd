/*
 * Hands out one ClusterService per combination of ZooKeeper URI, ZooKeeper path and cluster name,
 * caching them in a static map keyed by ClusterKey. It also lists the clusters found under the
 * clusters node, with the runs each one has loaded. Listing fetches the shared ConfigService from
 * ConfigServiceFactory directly rather than going through a ClusterService. The writer overload
 * passes the sorted result to the inherited writeJSON.
 */
package org.alfresco.bm.web;

import com.mongodb.MongoException;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.alfresco.config.ConfigService;

public class ClusterServiceFactory extends AbstractService 
{
    /**
     * Eagerly created singleton; the private constructor leaves getInstance as the only way to
     * obtain it.
     */
    private static ClusterServiceFactory instance = new ClusterServiceFactory();
    
    private ClusterServiceFactory() {}
    
    /** Cluster services keyed by ZooKeeper URI, path and cluster name */
    private static Map<ClusterKey, ClusterService> clusters = new HashMap<ClusterKey, ClusterService>();
    
    public static ClusterServiceFactory getInstance()
    {
        return instance;
    }

    /**
     * Repeated calls with equal arguments return the same instance. The first call for a key
     * constructs the service, and if that construction throws, nothing is cached.
     */
    public ClusterService getClusterService(String zkUri, String zkPath, String cluster) throws MongoException, UnknownHostException
    {
    	ClusterKey clusterKey = new ClusterKey(zkUri, zkPath, cluster);
    	ClusterService clusterService = clusters.get(clusterKey);
        if (clusterService == null)
        {
            clusterService = new ClusterService(zkUri, zkPath, cluster);
            clusters.put(clusterKey, clusterService);
        }
        return clusterService;
    }
    
    public Set<Cluster> listClusters(String zkUri, String zkPath) throws UnknownHostException
    {
        ConfigService configService = ConfigServiceFactory.getInstance().getConfigService(zkUri, zkPath);
        Set<String> clusterNames = configService.getChildren(null, "clusters");
        
        // This local set shadows the static clusters cache of ClusterService objects.
        Set<Cluster> clusters = new TreeSet<Cluster>();

        for (String clusterName: clusterNames)
        {
        	// Parses each cluster's loaded string the same way ClusterService does, trimming
        	// comma-separated entries; a missing value gives an empty set.
        	String loaded = configService.getString(null, "clusters", clusterName, "loaded");
        	Set<String> loadedTestNames = new TreeSet<String>();
        	if (loaded != null)
        	{
        		StringTokenizer st = new StringTokenizer(loaded, ",");
        		while (st.hasMoreTokens())
        		{
        			loadedTestNames.add(st.nextToken().trim());
        		}
        	}
        	Cluster cluster = new Cluster(clusterName, loadedTestNames);
        	clusters.add(cluster);
        }
        return clusters;
    }
    
    public void listClusters(String zkUri, String zkPath, PrintWriter printWriter) throws IOException
    {
    	Set<Cluster> clusters = getInstance().listClusters(zkUri, zkPath);

        writeJSON(printWriter, clusters);
    }

    /**
     * Value key whose equals and hashCode compare all three strings, treating two nulls as equal,
     * so keys built from equal arguments find the same cached service.
     */
    private static class ClusterKey 
    {
    	/** 1st Key*/
    	private String zkUri;
    	
    	/** 2nd Key*/
    	private String zkPath;

    	/** 3rd Key*/
    	private String cluster;

		public ClusterKey(String zkUri, String zkPath, String cluster) 
		{
			super();
			this.zkUri = zkUri;
			this.zkPath = zkPath;
			this.cluster = cluster;
		}

		@Override
		public int hashCode()
		{
			final int prime = 31;
			int result = 1;
			result = prime * result + ((cluster == null) ? 0 : cluster.hashCode());
			result = prime * result + ((zkPath == null) ? 0 : zkPath.hashCode());
			result = prime * result + ((zkUri == null) ? 0 : zkUri.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			ClusterKey other = (ClusterKey) obj;
			if (cluster == null) {
				if (other.cluster != null)
					return false;
			} else if (!cluster.equals(other.cluster))
				return false;
			if (zkPath == null) {
				if (other.zkPath != null)
					return false;
			} else if (!zkPath.equals(other.zkPath))
				return false;
			if (zkUri == null) {
				if (other.zkUri != null)
					return false;
			} else if (!zkUri.equals(other.zkUri))
				return false;
			return true;
		}
    	
    	
    }
}
