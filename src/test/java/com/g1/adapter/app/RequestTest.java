/*
 * Checks that an adapter built from a Spring XML bean factory answers JMS requests end to end.
 * Each test loads the configuration (some with one text changed), starts the adapter on its own
 * thread and sends ObjectMessages with ADAPTER_ID and PUBLICATION_ID properties through a
 * Fixture.Manager. It then reads the outbound queue and checks the replies. Every test closes the
 * manager before stopping the adapter.
 */
package com.g1.adapter.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import javax.jms.DeliveryMode;
import javax.jms.ObjectMessage;
import javax.jms.Queue;

import org.junit.Test;
import org.springframework.beans.factory.xml.XmlBeanFactory;

/**
 * Requests taken from the inbound queue are answered on the outbound queue.
 */
public class RequestTest
{
    @Test
    public void answersRequestsForThisAdapterAndAny() throws Exception
    {
        // The bus is optional
        final XmlBeanFactory factory = Fixture.load("<app:bus .*</app:bus>", "");
        final Thread thread = Fixture.start(factory);
        final Fixture.Manager manager = new Fixture.Manager(factory);
        // One request names this adapter by its id and the other names ANY; both must be answered
        // by the adapter with id test.
        manager.send("connectionInboundDestination", new Fixture.TestRequest("r1"), "ADAPTER_ID", "test", "PUBLICATION_ID", "Letters");
        manager.send("connectionInboundDestination", new Fixture.TestRequest("r2"), "ADAPTER_ID", "ANY", "PUBLICATION_ID", "Statements");
        final String[] identifiers = {"r1", "r2"};
        // Replies are checked in sending order, so the answer to r1 must arrive before the answer
        // to r2.
        for (int i = 0; i < identifiers.length; i++)
        {
            final ObjectMessage message = manager.receive("connectionOutboundDestination", 5000);
            final Fixture.TestResponse response = (Fixture.TestResponse) message.getObject();
            assertEquals(identifiers[i], response.getInReplyTo());
            assertEquals("test", response.getRespondingAdapter());
            assertEquals(2, response.m_publications);
            assertEquals(identifiers[i], message.getStringProperty("REQUEST_ID"));
            assertEquals("test", message.getStringProperty("ADAPTER_ID"));
            assertEquals("manager1", message.getStringProperty("MANAGER_ID"));
            assertEquals(DeliveryMode.NON_PERSISTENT, message.getJMSDeliveryMode());
            // Expiration must lie more than 50 seconds ahead, so replies are sent with a
            // time-to-live above that.
            assertTrue(message.getJMSExpiration() > System.currentTimeMillis() + 50000);
        }
        final Fixture.EngineFactory engines = (Fixture.EngineFactory) factory.getBean("engineFactory");
        // Each request gets its own engine: two are created, and every created engine must also
        // have been released.
        assertEquals(2, engines.m_created.size());
        assertEquals(2, engines.m_released.size());
        assertTrue(engines.m_released.containsAll(engines.m_created));
        manager.close();
        Fixture.stop(factory, thread);
    }

    @Test
    public void answersThroughTheJms102Classes() throws Exception
    {
        // The configuration is loaded with jmsVersion set to 1.0.2 instead of 1.1, so the adapter
        // works through the older JMS classes.
        final XmlBeanFactory factory = Fixture.load("jmsVersion=\"1.1\" jmsTimeToLive", "jmsVersion=\"1.0.2\" jmsTimeToLive");
        final Thread thread = Fixture.start(factory);
        final Fixture.Manager manager = new Fixture.Manager(factory);
        manager.send("connectionInboundDestination", new Fixture.TestRequest("r1"), "ADAPTER_ID", "test", "PUBLICATION_ID", "Letters");
        final ObjectMessage message = manager.receive("connectionOutboundDestination", 5000);
        assertEquals("r1", ((Fixture.TestResponse) message.getObject()).getInReplyTo());
        assertEquals(DeliveryMode.NON_PERSISTENT, message.getJMSDeliveryMode());
        manager.close();
        Fixture.stop(factory, thread);
    }

    @Test
    public void leavesRequestsForOtherAdaptersAndPublications() throws Exception
    {
        final XmlBeanFactory factory = Fixture.load();
        final Thread thread = Fixture.start(factory);
        final Fixture.Manager manager = new Fixture.Manager(factory);
        manager.send("connectionInboundDestination", new Fixture.TestRequest("r1"), "ADAPTER_ID", "other", "PUBLICATION_ID", "Letters");
        manager.send("connectionInboundDestination", new Fixture.TestRequest("r2"), "ADAPTER_ID", "test", "PUBLICATION_ID", "Unknown");
        // Neither request matches, so no reply may arrive within one second.
        assertNull(manager.receive("connectionOutboundDestination", 1000));
        final Queue requests = (Queue) manager.destination("connectionInboundDestination");
        // Both requests are still on the inbound queue, so the adapter left them there and did not
        // consume them.
        assertEquals(2, Collections.list(manager.m_session.createBrowser(requests).getEnumeration()).size());
        manager.close();
        Fixture.stop(factory, thread);
    }
}
