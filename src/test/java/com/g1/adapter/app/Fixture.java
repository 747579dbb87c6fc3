/*
 * Helpers shared by the application tests. load reads the test configuration, applies regex edits
 * and then builds a bean factory. start runs Application.run in a new thread, and stop runs the
 * shutdown hook and waits for that thread. Manager plays a manager on the adapter's own connection
 * factory, and TestRequest and TestResponse are the message bodies it exchanges. EngineFactory and
 * RecordingRequestHandler record engine releases and reconnection events so that tests can assert
 * on them.
 */
package com.g1.adapter.app;

import com.g1.adapter.Engine;
import com.g1.adapter.Response;
import com.g1.adapter.communications.AbstractRequest;
import com.g1.adapter.communications.AbstractResponse;

import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.util.FileCopyUtils;

/**
 * Test helpers: the test configuration, a manager with its request and response, and recording engines.
 */
public class Fixture
{
    /**
     * Load test-adapter.xml with each (regular expression, replacement) pair applied.
     */
    static XmlBeanFactory load(final String... edits) throws Exception
    {
        // Edits come in pairs of pattern and replacement; an odd count throws
        // ArrayIndexOutOfBoundsException when the loop reads the missing replacement.
        String xml = FileCopyUtils.copyToString(new InputStreamReader(Fixture.class.getResourceAsStream("test-adapter.xml"), "UTF-8"));
        for (int i = 0; i < edits.length; i += 2)
        {
            // The (?s) flag lets dot match newlines, so a pattern can span several XML lines.
            // replaceAll changes every match, and because the replacement is itself a regex
            // replacement string, $ and backslash in it are special.
            xml = xml.replaceAll("(?s)" + edits[i], edits[i + 1]);
        }
        // XmlBeanFactory parses the definitions in its constructor, so configuration errors
        // surface here as BeanDefinitionStoreException.
        return new XmlBeanFactory(new ByteArrayResource(xml.getBytes("UTF-8")));
    }

    /**
     * Run the application as main does, in a thread of its own.
     */
    static Thread start(final XmlBeanFactory factory) throws Exception
    {
        final Application application = (Application) factory.getBean("application");
        final Thread thread = new Thread()
        {
            public void run()
            {
                try
                {
                    application.run();
                }
                catch (final Exception exception)
                {
                    // Checked exceptions from run are wrapped, so they end the thread as uncaught
                    // exceptions; tests see this only as the thread no longer being alive.
                    throw new RuntimeException(exception);
                }
            }
        };
        thread.start();
        return thread;
    }

    static void stop(final XmlBeanFactory factory, final Thread thread) throws Exception
    {
        // The hook's run method is called directly on the caller's thread; the hook is not
        // registered with the runtime.
        Application.createShutdownHook(factory).run();
        // The wait lasts at most ten seconds, and it does not fail if the thread is still alive
        // afterwards; callers check isAlive when they need to know.
        thread.join(10000);
    }

    /**
     * A manager connected to the adapter's broker.
     */
    static class Manager
    {
        Manager(final BeanFactory factory) throws JMSException
        {
            m_factory = factory;
            // Using the adapter's own connection factory bean puts the manager on the same broker
            // as the adapter.
            m_connection = ((ConnectionFactory) factory.getBean("connectionConnectionFactory")).createConnection();
            m_connection.start();
            // The session is non-transacted with lazy acknowledgement, so a message may be
            // delivered more than once.
            m_session = m_connection.createSession(false, Session.DUPS_OK_ACKNOWLEDGE);
        }

        Destination destination(final String beanName)
        {
            return (Destination) m_factory.getBean(beanName);
        }

        /**
         * Send an object with string properties given as name, value pairs.
         */
        void send(final String destinationBean, final Serializable object, final String... properties) throws JMSException
        {
            final ObjectMessage message = m_session.createObjectMessage(object);
            for (int i = 0; i < properties.length; i += 2)
            {
                // Properties come as name and value pairs, for example "ADAPTER_ID", "test", which
                // the adapter's message selector then matches.
                message.setStringProperty(properties[i], properties[i + 1]);
            }
            m_session.createProducer(destination(destinationBean)).send(message);
        }

        ObjectMessage receive(final String destinationBean, final long timeout) throws JMSException
        {
            // The consumer exists only for this call and is closed afterwards. The method returns
            // null if nothing arrives within the timeout, and callers then fail when they call
            // getObject.
            final MessageConsumer consumer = m_session.createConsumer(destination(destinationBean));
            final ObjectMessage message = (ObjectMessage) consumer.receive(timeout);
            consumer.close();
            return message;
        }

        void close() throws JMSException
        {
            m_connection.close();
        }

        final Session m_session;
        private final BeanFactory m_factory;
        private final Connection m_connection;
    }

    /**
     * A manager's request: its response counts the publications of the context.
     */
    public static class TestRequest extends AbstractRequest
    {
        public TestRequest(final String identifier)
        {
            // Every test request names manager1 as the manager the response goes to.
            super(identifier, "manager1");
        }

        public Response action(final RequestContext context)
        {
            // The response records the size of the context's publication set, so tests can tell
            // which publication factory the request ran with.
            return new TestResponse(this, context.getPublicationFactory().getPublications().size());
        }
    }

    public static class TestResponse extends AbstractResponse
    {
        TestResponse(final TestRequest request, final int publications)
        {
            // The superclass constructor copies the request identifier, so getInReplyTo equals the
            // identifier passed to TestRequest, for example "r1".
            super(request);
            m_publications = publications;
        }

        final int m_publications;
    }

    /**
     * Creates engines and records which are released.
     */
    public static class EngineFactory
    {
        public Engine createEngine()
        {
            final Engine engine = new Engine()
            {
                public void release()
                {
                    // Each engine adds itself on every release, so an engine released twice
                    // appears twice in the list.
                    m_released.add(this);
                }
            };
            m_created.add(engine);
            return engine;
        }

        /**
         * The lists are synchronized so that engines created or released on other threads can be
         * read safely from the test thread.
         */
        final List m_created = Collections.synchronizedList(new ArrayList());
        final List m_released = Collections.synchronizedList(new ArrayList());
    }

    /**
     * Request handler that records reconnections instead of exiting.
     */
    public static class RecordingRequestHandler extends RequestHandlerImpl
    {
        public void reconnected()
        {
            // The base behaviour runs first, and only then is the reconnection counted.
            super.reconnected();
            m_reconnected++;
        }

        public void failureToReconnect()
        {
            // This only counts the failure; the base method is not called.
            m_failures++;
        }

        /**
         * The fields are volatile so that the test thread polling these counts sees updates made
         * on other threads.
         */
        volatile int m_reconnected;
        volatile int m_failures;
    }
}
