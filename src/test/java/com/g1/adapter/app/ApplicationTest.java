/*
 * Tests of the Application lifecycle against the test configuration. A run in its own thread keeps
 * going until the shutdown hook runs, main rejects a missing argument, and bad configuration
 * attributes make loading fail with a specific message.
 */
package com.g1.adapter.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.jms.listener.AbstractJmsListeningContainer;

/**
 * Start and stop, and configuration errors.
 */
public class ApplicationTest
{
    @Test
    public void runsUntilTheShutdownHookHasRun() throws Exception
    {
        final XmlBeanFactory factory = Fixture.load();
        final Thread thread = Fixture.start(factory);
        // The inbound listener container must be running while the application runs, and it must
        // be inactive once the application has stopped.
        final AbstractJmsListeningContainer inbound = (AbstractJmsListeningContainer) factory.getBean("connectionInboundConnection");
        assertTrue(inbound.isRunning());
        // The short pause shows that the run thread does not return by itself.
        Thread.sleep(200);
        assertTrue(thread.isAlive());
        Fixture.stop(factory, thread);
        assertFalse(thread.isAlive());
        assertFalse(inbound.isActive());
    }

    @Test
    public void wrongArgumentCountGivesTheUsage() throws Exception
    {
        try
        {
            Application.main(new String[0]);
            fail();
        }
        catch (final IllegalArgumentException exception)
        {
            assertEquals("Usage: Application <configuration file>", exception.getMessage());
        }
    }

    @Test
    public void configurationErrorsAreReported() throws Exception
    {
        // Each case holds a pattern to find, its replacement and the expected message. For
        // example, the first case drops jmsVersion, so the element has neither that attribute nor
        // class.
        final String[][] cases = {
            {"jmsVersion=\"1.1\" jmsTimeToLive", "jmsTimeToLive", "Either specify parent 'jmsVersion' or 'class' attributes"},
            {"jmsVersion=\"1.1\" jmsTimeToLive", "jmsVersion=\"2.0\" jmsTimeToLive", "JMS version must be 1.0.2 or 1.1"},
            {"<app:outbound/>", "<app:outbound class=\"no.Such\"/>", "Cannot find the connection class 'no.Such'"}};
        for (int i = 0; i < cases.length; i++)
        {
            try
            {
                Fixture.load(cases[i][0], cases[i][1]);
                fail(cases[i][2]);
            }
            catch (final BeanDefinitionStoreException exception)
            {
                // Spring wraps parser failures in BeanDefinitionStoreException, so the test checks
                // the root cause for the parser's IllegalArgumentException.
                assertTrue(exception.getRootCause() instanceof IllegalArgumentException);
                assertEquals(cases[i][2], exception.getRootCause().getMessage());
            }
        }
    }
}
