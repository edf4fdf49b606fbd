/*
 * Keeps configuration nodes in ZooKeeper through a ZkClient, each node named by the root path
 * followed by the given parts. Reads turn ZkNoNodeException into the caller's valueIfMissing and
 * updates turn it into false, while creates let it propagate. Strings and bytes go to the client
 * as they are, so their encoding rests on the client's serializer. Properties are stored as their
 * text form.
 */
package org.alfresco.config.zookeeper;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.I0Itec.zkclient.ZkClient;
import org.I0Itec.zkclient.exception.ZkNoNodeException;
import org.alfresco.config.ConfigService;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.data.ACL;

/**
 * The configuration tree in ZooKeeper, below a root path: a node's path is the root and the parts
 * joined with '/'.
 */
public class ZkConfigService implements ConfigService
{
    private final ZkClient zkClient;
    private final String zkPath;

    public ZkConfigService(ZkClient zkClient, String zkPath)
    {
        this.zkClient = zkClient;
        this.zkPath = zkPath;
    }

    private String path(String... parts)
    {
        // E.g. root "/bm1" with parts "clusters", "c1" gives "/bm1/clusters/c1".
        return zkPath + "/" + String.join("/", parts);
    }

    @Override
    public Set<String> getChildren(Set<String> valueIfMissing, String... path)
    {
        try
        {
            // The TreeSet sorts the child names and is a new set the caller may change.
            return new TreeSet<String>(zkClient.getChildren(path(path)));
        }
        catch (ZkNoNodeException e)
        {
            return valueIfMissing;
        }
    }

    @Override
    public String getString(String valueIfMissing, String... path)
    {
        try
        {
            // A node that exists but holds no data yields null here, not valueIfMissing.
            return zkClient.readData(path(path));
        }
        catch (ZkNoNodeException e)
        {
            return valueIfMissing;
        }
    }

    @Override
    public Properties getProperties(Properties valueIfMissing, String... path)
    {
        // Checking existence first is what tells a missing node (valueIfMissing) from one with no
        // data (empty properties). getString, given null, returns null for both.
        if (!exists(path))
        {
            return valueIfMissing;
        }
        Properties properties = new Properties();
        String text = getString(null, path);
        if (text != null)
        {
            try
            {
                properties.load(new StringReader(text));
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }
        return properties;
    }

    @Override
    public void setString(List<ACL> acl, boolean ephemeral, boolean sequential, String value, String... path)
    {
        create(acl, ephemeral, sequential, value, path);
    }

    @Override
    public void setData(List<ACL> acl, boolean ephemeral, boolean sequential, byte[] data, String... path)
    {
        create(acl, ephemeral, sequential, data, path);
    }

    private void create(List<ACL> acl, boolean ephemeral, boolean sequential, Object data, String... path)
    {
        // The two flags pick one of ZooKeeper's four create modes.
        CreateMode mode = ephemeral
                ? (sequential ? CreateMode.EPHEMERAL_SEQUENTIAL : CreateMode.EPHEMERAL)
                : (sequential ? CreateMode.PERSISTENT_SEQUENTIAL : CreateMode.PERSISTENT);
        // A null acl becomes ZooKeeper's list open to all.
        zkClient.create(path(path), data, acl == null ? ZooDefs.Ids.OPEN_ACL_UNSAFE : acl, mode);
    }

    @Override
    public boolean updateString(String value, String... path)
    {
        return update(value, path);
    }

    @Override
    public boolean updateProperties(Properties properties, String... path)
    {
        StringWriter text = new StringWriter();
        try
        {
            // store writes a date comment line before the entries; load skips comments, so reading
            // back gives the same keys and values.
            properties.store(text, null);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        return update(text.toString(), path);
    }

    @Override
    public boolean updateData(byte[] data, String... path)
    {
        return update(data, path);
    }

    private boolean update(Object data, String... path)
    {
        try
        {
            zkClient.writeData(path(path), data);
            return true;
        }
        catch (ZkNoNodeException e)
        {
            // Only an existing node is written; a missing one gives false rather than being
            // created.
            return false;
        }
    }

    @Override
    public boolean exists(String... path)
    {
        return zkClient.exists(path(path));
    }

    @Override
    public void delete(String... path)
    {
        zkClient.deleteRecursive(path(path));
    }
}
