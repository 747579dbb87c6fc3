/*
 * Tests of reconnection for the inbound container. One test reports a JMS failure to the
 * container's exception listener and expects exactly one reconnection and a working request path
 * afterwards. The other test stops the broker and expects the handler to report exactly one
 * failure to reconnect, and no reconnection, after the configured attempts.
 */
package com.g1.adapter.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;

import org.apache.activemq.broker.BrokerService;
import org.junit.Test;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.beans.factory.xml.XmlBeanFactory;

/**
 * The inbound container reconnects after the JMS provider reports a failure.
 */
public class ReconnectTest
{
    @Test
    public void reconnectsAndAnswersAgain() throws Exception
    {
        final XmlBeanFactory factory = Fixture.load();
        final Fixture.RecordingRequestHandler handler = recordReconnections(factory);
        final Thread thread = Fixture.start(factory);
        ((ExceptionListener) factory.getBean("connectionInboundConnection")).onException(new JMSException("connection lost"));
        // The count is checked straight after onException returns, without waiting, so the test
        // expects the reconnection to be complete by then.
        assertEquals(1, handler.m_reconnected);
        final Fixture.Manager manager = new Fixture.Manager(factory);
        manager.send("connectionInboundDestination", new Fixture.TestRequest("r1"), "ADAPTER_ID", "test", "PUBLICATION_ID", "Letters");
        assertEquals("r1", ((Fixture.TestResponse) manager.receive("connectionOutboundDestination", 5000).getObject()).getInReplyTo());
        manager.close();
        Fixture.stop(factory, thread);
    }

    @Test
    public void givesUpAfterTheConfiguredAttempts() throws Exception
    {
        // This edit inserts the attempt count and duration before jmsPersistence. The elapsed-time
        // check below expects at least 400 ms between stopping the broker and the failure being
        // seen.
        final XmlBeanFactory factory = Fixture.load("jmsPersistence", "reconnectAttempts=\"3\" attemptsDuration=\"200\" jmsPersistence");
        final Fixture.RecordingRequestHandler handler = recordReconnections(factory);
        final Thread thread = Fixture.start(factory);
        final long start = System.currentTimeMillis();
        ((BrokerService) factory.getBean("broker")).stop();
        // Polls up to 100 times at 50 ms intervals, about five seconds in all, and stops early
        // once a failure has been recorded.
        for (int i = 0; i < 100 && handler.m_failures == 0; i++)
        {
            Thread.sleep(50);
        }
        assertEquals(1, handler.m_failures);
        // No reconnection may succeed while the broker is down.
        assertEquals(0, handler.m_reconnected);
        assertTrue(System.currentTimeMillis() - start >= 400);
        Fixture.stop(factory, thread);
    }

    private static Fixture.RecordingRequestHandler recordReconnections(final XmlBeanFactory factory)
    {
        // This overrides the configured requestHandler definition. It must happen before start
        // looks up the application, or the configured handler would be built instead.
        factory.registerBeanDefinition("requestHandler", new RootBeanDefinition(Fixture.RecordingRequestHandler.class));
        return (Fixture.RecordingRequestHandler) factory.getBean("requestHandler");
    }
}
