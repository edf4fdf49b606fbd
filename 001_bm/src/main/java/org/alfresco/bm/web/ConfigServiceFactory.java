/*
 * Caches one ZooKeeper-backed ConfigService per pair of ZooKeeper URI and root path, so every
 * caller asking for the same location shares one ZkClient. The first request for a pair opens the
 * client and wraps it in a ZkConfigService rooted at that path. Later requests return the cached
 * service.
 */
package org.alfresco.bm.web;

import com.mongodb.MongoException;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.I0Itec.zkclient.ZkClient;
import org.alfresco.config.ConfigService;
import org.alfresco.config.zookeeper.ZkConfigService;
import org.alfresco.zookeeper.ZkStringSerializer;

public class ConfigServiceFactory
{
    private static ConfigServiceFactory instance = new ConfigServiceFactory();

    private ConfigServiceFactory()
    {
    }

    public static ConfigServiceFactory getInstance()
    {
        return instance;
    }

    /**
     * Instance map reachable only through the singleton, keyed by value-equal ZKKey objects.
     */
    private Map<ZKKey, ConfigService> configs = new HashMap<ZKKey, ConfigService>();

    public ConfigService getConfigService(String zkUri, String zkPath) throws MongoException, UnknownHostException
    {
        ZKKey zkKey = new ZKKey(zkUri, zkPath);
        ConfigService config = configs.get(zkKey);
        if (config == null)
        {
            // The ZkClient arguments are the server string, a 30000 ms session timeout and a 5000
            // ms connection timeout.
            ZkClient zkClient = new ZkClient(zkUri, 30000, 5000, new ZkStringSerializer());
            config = new ZkConfigService(zkClient, zkPath);
            configs.put(zkKey, config);
        }
        return config;
    }

    /**
     * Equality and hash cover both fields with nulls treated as equal, so a null path or a null
     * URI still forms a usable key.
     */
    private static class ZKKey
    {
        /** 1st Key */
        private String zkUri;

        /** 2nd Key */
        private String zkPath;

        public ZKKey(String zkUri, String zkPath)
        {
            super();
            this.zkUri = zkUri;
            this.zkPath = zkPath;
        }

        @Override
        public int hashCode()
        {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((zkPath == null) ? 0 : zkPath.hashCode());
            result = prime * result + ((zkUri == null) ? 0 : zkUri.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            ZKKey other = (ZKKey) obj;
            if (zkPath == null)
            {
                if (other.zkPath != null)
                    return false;
            }
            else if (!zkPath.equals(other.zkPath))
                return false;
            if (zkUri == null)
            {
                if (other.zkUri != null)
                    return false;
            }
            else if (!zkUri.equals(other.zkUri))
                return false;
            return true;
        }

    }
}
