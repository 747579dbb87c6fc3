/*
 * Runs each request against a context looked up by name from the bean factory, releases that
 * context, and returns the response; a reconnection is only logged, while a failure to reconnect
 * ends the JVM.
 */
package com.g1.adapter.app;

import com.g1.adapter.Request;
import com.g1.adapter.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

/**
 * An implementation of a request handler.
 *
 */
public class RequestHandlerImpl implements RequestHandler, BeanFactoryAware
{
    private final Log LOGGER = LogFactory.getLog(getClass());

    public Response handle(final Request request)
    {
        LOGGER.info("Incoming request '" + request + "' ...");

        // The context comes from the bean factory on every call, so the factory must be set and
        // must define a bean named requestContext.
        final Request.RequestContext context = getRequestContext();
        final Response response = request.action(context);

        try
        {
            // Release happens after the response exists, so a release failure is logged and the
            // response is still returned; if action throws, release is not reached.
            context.release();
        }
        catch (final Exception exception)
        {
            LOGGER.error("Exception thrown processing request", exception);
        }

        LOGGER.debug("Returned response '" + response + "'");
        return (response);
    }

    public void failureToReconnect()
    {
        LOGGER.error("Apparently we cannot reconnect to composition system, exiting");

        // Status 1 starts JVM shutdown, which runs registered shutdown hooks such as the one
        // Application installs.
        System.exit(1);
    }

    public void reconnected()
    {
        LOGGER.info("Reconnected to composition system");
    }

    /*
     * (non-Javadoc)
     *
     * @see org.springframework.beans.factory.BeanFactoryAware#setBeanFactory (org.springframework.beans.factory.BeanFactory)
     */
    public void setBeanFactory(final BeanFactory factory)
    {
        m_factory = factory;
    }

    public BeanFactory getBeanFactory()
    {
        return m_factory;
    }

    private Request.RequestContext getRequestContext()
    {
        return (Request.RequestContext) getBeanFactory().getBean("requestContext");
    }

    private BeanFactory m_factory;
}
