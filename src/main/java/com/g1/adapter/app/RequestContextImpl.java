/*
 * Holds the engine and publication factory that a request uses while it runs, and releases the
 * engine once the request is done.
 */
package com.g1.adapter.app;

import com.g1.adapter.Engine;
import com.g1.adapter.PublicationFactory;
import com.g1.adapter.Request;
import com.g1.spring.util.Assert;

import org.springframework.beans.factory.InitializingBean;

/**
 * Request context holding the engine and publication factory.
 *
 */
public final class RequestContextImpl implements Request.RequestContext, InitializingBean
{
    public Engine getEngine()
    {
      return m_engine;
    }

    /**
     * Set the engine.
     *
     * @param engine The engine.
     */
    public void setEngine(final Engine engine)
    {
      m_engine = engine;
    }

    public PublicationFactory getPublicationFactory()
    {
      return m_publicationFactory;
    }

    /**
     * Set the publication factory.
     *
     * @param factory The factory.
     */
    public void setPublicationFactory(final PublicationFactory factory)
    {
      m_publicationFactory = factory;
    }

    /**
     * Requires both the engine and the publication factory to be injected.
     */
    public void afterPropertiesSet()
    {
      Assert.notNull(getEngine(), "Engine must be specified");
      Assert.notNull(getPublicationFactory(), "Publication factory must be specified");
    }

    /**
     * Delegates to the engine; RequestHandlerImpl calls this after each request's action and logs
     * any exception it throws.
     */
    public void release() throws Exception
    {
      getEngine().release();
    }

    private Engine m_engine = null;

    private PublicationFactory m_publicationFactory = null;
}
