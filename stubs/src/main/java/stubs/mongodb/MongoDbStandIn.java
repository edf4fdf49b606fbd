/*
 * Stand-in for a MongoDB server, which no registry serves: hands on to mongo-java-server's memory
 * backend, on loopback. Its data lasts as long as the process.
 */
package stubs.mongodb;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Argument: the port to serve on.
 */
public class MongoDbStandIn
{
    /**
     * @return              the server, bound to 127.0.0.1 and the port (0 for a free one)
     */
    public static MongoServer start(int port)
    {
        MongoServer server = new MongoServer(new MemoryBackend());
        server.bind("127.0.0.1", port);
        return server;
    }

    public static void main(String[] args)
    {
        System.out.println("MongoDB stand-in at " + start(Integer.parseInt(args[0])).getLocalAddress());
    }
}
