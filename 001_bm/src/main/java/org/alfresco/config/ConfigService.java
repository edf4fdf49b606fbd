package org.alfresco.config;

import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.zookeeper.data.ACL;

/**
 * A tree of configuration nodes, each found by its path parts and holding a string, properties text
 * or bytes. Reads take the value to return where the node is missing.
 */
public interface ConfigService
{
    Set<String> getChildren(Set<String> valueIfMissing, String... path);

    String getString(String valueIfMissing, String... path);

    /**
     * A node holding properties text; one that exists with no data reads as empty properties.
     */
    Properties getProperties(Properties valueIfMissing, String... path);

    /**
     * Creates the node; its parent must exist.
     * 
     * @param acl           the access list of the node, or <tt>null</tt> for one open to all
     */
    void setString(List<ACL> acl, boolean ephemeral, boolean sequential, String value, String... path);

    void setData(List<ACL> acl, boolean ephemeral, boolean sequential, byte[] data, String... path);

    /**
     * @return              <tt>false</tt> where the node is missing
     */
    boolean updateString(String value, String... path);

    boolean updateProperties(Properties properties, String... path);

    boolean updateData(byte[] data, String... path);

    boolean exists(String... path);

    /**
     * Deletes the node with all below it.
     */
    void delete(String... path);
}
