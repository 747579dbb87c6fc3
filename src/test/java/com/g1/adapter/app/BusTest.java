/*
 * Tests of the adapter on the bus destination it shares with managers. A selector on the TARGET
 * property lets the test see only messages meant for managers. The first test follows an adapter
 * through IAmHere at start, a second IAmHere in answer to WhosThere, and IAmLeaving at stop. The
 * second test switches the configuration to a dynamic publication and sends it a request.
 */
package com.g1.adapter.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.g1.adapter.communications.dispatcher.IAmHere;
import com.g1.adapter.communications.dispatcher.IAmLeaving;
import com.g1.adapter.communications.dispatcher.WhosThere;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;

import org.apache.activemq.broker.BrokerService;
import org.junit.Test;
import org.springframework.beans.factory.xml.XmlBeanFactory;

/**
 * The adapter on the managers' bus, and dynamic publications.
 */
public class BusTest
{
    @Test
    public void announcesAnswersWhosThereAndLeaves() throws Exception
    {
        // The broker outlives the adapter here, so that the manager can still read IAmLeaving.
        final XmlBeanFactory factory = Fixture.load("destroy-method=\"stop\"", "");
        final BrokerService broker = (BrokerService) factory.getBean("broker");
        final Fixture.Manager manager = new Fixture.Manager(factory);
        // The consumer is created before the application starts, so it is already listening when
        // the first IAmHere goes out.
        final MessageConsumer bus = manager.m_session.createConsumer(manager.destination("busDestination"), "TARGET='MANAGERS'");
        final Thread thread = Fixture.start(factory);
        final IAmHere here = (IAmHere) ((ObjectMessage) bus.receive(5000)).getObject();
        assertEquals("test", here.getId());
        // These are the names and weights the test configuration gives: Statements with weight 2
        // and Letters with weight 1.
        final Map publications = new HashMap();
        publications.put("Statements", Integer.valueOf(2));
        publications.put("Letters", Integer.valueOf(1));
        assertEquals(publications, here.getWeightedPublications());
        manager.send("busDestination", new WhosThere(), "TARGET", "ADAPTERS");
        assertTrue(((ObjectMessage) bus.receive(5000)).getObject() instanceof IAmHere);
        // Each WhosThere gets only one answer, so nothing more may arrive within half a second.
        assertNull(bus.receive(500));
        Fixture.stop(factory, thread);
        assertEquals("test", ((IAmLeaving) ((ObjectMessage) bus.receive(5000)).getObject()).getId());
        manager.close();
        // The edit removed the broker's destroy method, so the broker is stopped here, after
        // IAmLeaving has been read.
        broker.stop();
    }

    @Test
    public void servesTheDynamicPublication() throws Exception
    {
        // The first edit puts a dynamic element before the connection element. The second removes
        // the publicationFactory bean together with its list and its enclosing bean, which leaves
        // the dynamic publication as the only one.
        final XmlBeanFactory factory = Fixture.load("<app:connection", "<app:dynamic>true</app:dynamic><app:connection",
                                                    "<bean id=\"publicationFactory\".*?</bean>\\s*</list>.*?</bean>", "");
        final Fixture.Manager manager = new Fixture.Manager(factory);
        final MessageConsumer bus = manager.m_session.createConsumer(manager.destination("busDestination"), "TARGET='MANAGERS'");
        final Thread thread = Fixture.start(factory);
        final IAmHere here = (IAmHere) ((ObjectMessage) bus.receive(5000)).getObject();
        assertEquals(Collections.singletonMap("Dynamic", Integer.valueOf(1)), here.getWeightedPublications());
        assertEquals("true", ((Application) factory.getBean("application")).getDynamic());
        // The selector admits requests addressed to this adapter or to ANY, and only for the
        // Dynamic publication.
        assertEquals("ADAPTER_ID IN ('test', 'ANY') AND PUBLICATION_ID IN ('Dynamic')", factory.getBean("messageSelector"));
        manager.send("connectionInboundDestination", new Fixture.TestRequest("r1"), "ADAPTER_ID", "test", "PUBLICATION_ID", "Dynamic");
        final Fixture.TestResponse response = (Fixture.TestResponse) manager.receive("connectionOutboundDestination", 5000).getObject();
        assertEquals("r1", response.getInReplyTo());
        // TestRequest answers with the size of the context's publication set, so a value of 1
        // shows that the dynamic factory holds exactly one publication.
        assertEquals(1, response.m_publications);
        manager.close();
        Fixture.stop(factory, thread);
    }
}
