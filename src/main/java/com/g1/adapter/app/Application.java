/*
 * Boots the adapter from a Spring XML bean definition file named by a single URL argument and
 * keeps it alive until shutdown. main builds the bean factory, registers a JVM shutdown hook, then
 * calls run on the bean named application, which starts every configured message listener
 * container and blocks on the latch. When the JVM shuts down, the hook destroys the factory's
 * singletons, and Spring calls destroy on this DisposableBean, which releases the latch so run and
 * main can return. The latch is the state shared between the thread that blocks and the thread
 * that releases.
 */
package com.g1.adapter.app;

import EDU.oswego.cs.dl.util.concurrent.Sync;

import com.g1.spring.jms.listener.MessageListenerContainer;
import com.g1.spring.util.Assert;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.beans.factory.xml.XmlBeanFactory;
import org.springframework.core.io.UrlResource;

/**
 * Runs application.
 *
 */
public class Application implements InitializingBean, DisposableBean
{
    private static final Log LOGGER = LogFactory.getLog(Application.class);

    /**
     * Main method.
     *
     * @param args
     *            command line arguments.
     * @throws java.net.MalformedURLException
     *             on malformed URL
     * @throws Exception
     *             on exception
     */
    public static void main(final String[] args) throws MalformedURLException, Exception
    {
        LOGGER.debug("main starts");
        if (args == null)
        throw new IllegalArgumentException("Arguments cannot be null");

        // Exactly one argument is accepted, so zero or two or more arguments fail before any bean
        // is loaded.
        if (args.length != 1)
        throw new IllegalArgumentException("Usage: Application <configuration file>");

        // The argument must be a full URL such as a file: URL, otherwise the URL constructor
        // throws MalformedURLException.
        XmlBeanFactory factory = new XmlBeanFactory(new UrlResource(new URL(args[0])));

        // The hook is registered before run blocks, so a JVM termination request can still reach
        // the latch release.
        Runtime.getRuntime().addShutdownHook(new Thread(createShutdownHook(factory)));
        LOGGER.debug("Shutdown hook added");

        ((Application) factory.getBean("application")).run();
        LOGGER.debug("main ends");
    }

    /**
     * Accepts any ConfigurableBeanFactory, and only an XmlBeanFactory takes the path that destroys
     * one name at a time.
     */
    static Runnable createShutdownHook(final ConfigurableBeanFactory factory)
    {
        return (new Runnable()
        {
            public void run()
            {
                LOGGER.info("createShutdownHook: Destroying singleton beans ...");
                synchronized(this)
                {
                    LOGGER.debug("After synchronized");

                    try
                    {
                        // Names are read once up front, so with three singletons the indexes 0 to
                        // 2 are destroyed in the order getSingletonNames returns them.
                        int count = factory.getSingletonCount();
                        String [] strArray = factory.getSingletonNames();

                        if (factory instanceof XmlBeanFactory)
                        {
                            for (int i = 0; i < count; i++)
                            {
                                LOGGER.debug("Destroying Singleton: " + strArray [i]);
                                ((XmlBeanFactory)factory).destroySingleton(strArray[i]);
                            }
                        }
                        else
                        {
                            LOGGER.debug("Destroying all singleton beans");
                            factory.destroySingletons();
                        }
                    }
                    catch(Exception e)
                    {
                        // The whole loop shares one try block, so the first failure stops
                        // destruction of the remaining singletons and only the exception message
                        // is logged.
                        LOGGER.error("ERROR: Exception in factory.destroySingletons(): " + e.getMessage());
                    }
                }

                LOGGER.info("All singleton beans destroyed");
            }
        });
    }

    /**
     * Set the message listener containers.
     *
     * @param containers
     *            the message listener containers.
     */
    public void setMessageListenerContainers(final Collection containers)
    {
        m_containers = containers;
    }

    /**
     * Get the message listener containers.
     *
     * @return The containers.
     */
    public Collection getMessageListenerContainers()
    {
        return m_containers;
    }

    /**
     * Set the latch.
     *
     * @param latch
     *            the latch.
     */
    public void setLatch(final Sync latch)
    {
        m_latch = latch;
    }

    /**
     * Get the latch.
     *
     * @return The latch.
     */
    public Sync getLatch()
    {
        return m_latch;
    }

    /**
     * Set dynamic startup setting.
     *
     * @param dynamic
     *            set dynamic.
     */
    public void setDynamic(final String dynamic)
    {
        m_dynamic = dynamic;
    }

    /**
     * Get dynamic startup setting.
     *
     * @return dynamic.
     */
    public String getDynamic()
    {
        return m_dynamic;
    }

    /**
     * Spring calls this after injection, and it requires a non-null, non-empty container
     * collection and a latch before run may be used.
     */
    public void afterPropertiesSet()
    {
        Assert.notNull(getMessageListenerContainers(), "Message listener containers must be set");
        Assert.isTrue(!getMessageListenerContainers().isEmpty(), "Must have at least on message listener container");
        Assert.notNull(getLatch(), "Latch must be set");
    }

    public void destroy()
    {
        LOGGER.info("Letting the application shutdown");

        // Opens the latch that run is blocked on in acquire, which lets run log completion and
        // main return.
        getLatch().release();
    }

    public void run() throws Exception
    {
        LOGGER.info("Starting DOC1GEN Adapter ...");

        // Each element must be a MessageListenerContainer or the cast fails, and containers are
        // started in iteration order before the latch is awaited.
        for (final Iterator it = getMessageListenerContainers().iterator(); it.hasNext();)
        {
            ((MessageListenerContainer) it.next()).start();
        }

        LOGGER.info("DOC1GEN Adapter ready to go, waiting for latch to be opened");

        // Block until the release method is called, this allows the application to be shutdown.
        getLatch().acquire();

        LOGGER.info("DOC1GEN adapter done");
    }

    private Collection m_containers;
    /**
     * Shared between the thread in run, which acquires it, and whichever thread calls destroy,
     * which releases it.
     */
    private Sync m_latch;
    private String m_dynamic;
}
