/*
 * Checks that ActiveMQState, as the transport listener of a failover connection, reports Down
 * while the broker is stopped. It must report Up again once a broker is back on the same port.
 */
package org.alfresco.service.common.messaging;

import static org.alfresco.bm.TestServers.waitFor;

import java.net.ServerSocket;

import javax.jms.Connection;

import org.alfresco.service.common.ServiceState;
import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.junit.Test;

public class ActiveMQStateTest
{
    private static BrokerService startBroker(int port) throws Exception
    {
        BrokerService broker = new BrokerService();
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.addConnector("tcp://127.0.0.1:" + port);
        broker.start();
        broker.waitUntilStarted();
        return broker;
    }

    @Test
    public void followsTheTransportDownAndUp() throws Exception
    {
        int port;
        // Binding port 0 lets the system pick a free port, and the socket is closed again before
        // the broker binds it.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        BrokerService broker = startBroker(port);
        ActiveMQState state = new ActiveMQState();
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory(
                "failover:(tcp://127.0.0.1:" + port + ")?initialReconnectDelay=100&maxReconnectDelay=200");
        factory.setTransportListener(state);
        Connection connection = factory.createConnection();
        try
        {
            connection.start();
            broker.stop();
            broker.waitUntilStopped();
            waitFor(ServiceState.Down, state::getActiveMQState);
            broker = startBroker(port);
            waitFor(ServiceState.Up, state::getActiveMQState);
        }
        finally
        {
            connection.close();
            // Stops whichever broker is current, which is the restarted one if the test got that
            // far.
            broker.stop();
        }
    }
}
