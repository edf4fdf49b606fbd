package org.alfresco.bm;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.I0Itec.zkclient.ZkClient;
import org.apache.commons.io.FileUtils;
import org.alfresco.zookeeper.ZkStringSerializer;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;

import stubs.mongodb.MongoDbStandIn;

/**
 * One ZooKeeper server and one MongoDB stand-in for all the tests, in-process on loopback, and a
 * new configuration tree holding one cluster for each test.
 */
public class TestServers
{
    private static final AtomicInteger roots = new AtomicInteger();
    private static String zkUri;
    private static String mongoUri;
    private static ZkClient zkClient;

    public static synchronized String zkUri() throws Exception
    {
        if (zkUri == null)
        {
            File dir = Files.createTempDirectory("zk").toFile();
            FileUtils.forceDeleteOnExit(dir);
            ServerCnxnFactory factory = ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", 0), 60);
            factory.startup(new ZooKeeperServer(dir, dir, 2000));
            zkUri = "127.0.0.1:" + factory.getLocalPort();
            zkClient = new ZkClient(zkUri, 30000, 5000, new ZkStringSerializer());
        }
        return zkUri;
    }

    public static synchronized String mongoUri()
    {
        if (mongoUri == null)
        {
            mongoUri = "mongodb://127.0.0.1:" + MongoDbStandIn.start(0).getLocalAddress().getPort() + "/bm";
        }
        return mongoUri;
    }

    /**
     * @return              a new zkPath holding <tt>clusters/&lt;cluster&gt;</tt>, with its MongoDB URI and no tests
     */
    public static String newCluster(String cluster) throws Exception
    {
        zkUri();
        String zkPath = "/bm" + roots.incrementAndGet();
        zkClient.createPersistent(zkPath + "/clusters/" + cluster + "/tests", true);
        zkClient.createPersistent(zkPath + "/clusters/" + cluster + "/cluster.properties", "mongo.URI=" + mongoUri());
        return zkPath;
    }

    /**
     * Waits up to 30 seconds for the value to be the expected one.
     */
    public static <T> void waitFor(T expected, Supplier<T> actual) throws InterruptedException
    {
        for (int i = 0; i < 300 && !expected.equals(actual.get()); i++)
        {
            Thread.sleep(100);
        }
        assertEquals(expected, actual.get());
    }
}
