/*
 * Answers each incoming JMS request by passing it to the configured RequestHandler and sending the
 * returned response back through the inherited JMS operations. A message post-processor built for
 * each request stamps the reply with the request's reply-to manager as MANAGER_ID, plus the
 * expiration and delivery mode taken from the constructor. afterPropertiesSet copies the same time
 * to live and persistence onto the JmsTemplate and turns on explicit QoS so the template applies
 * them when sending.
 */
package com.g1.adapter.app;

import com.g1.adapter.Request;
import com.g1.adapter.communications.AbstractRequest;
import com.g1.spring.jms.AbstractBiDirectionalMessageListener;
import com.g1.spring.util.Assert;

import javax.jms.JMSException;
import javax.jms.Message;

import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessagePostProcessor;

/**
 * JMS Message Handler.
 *
 */
public final class JMSMessageHandler extends AbstractBiDirectionalMessageListener
{
    /**
     * Constructor
     * @param jmsTimeToLive
     * @param jmsPersistence
     */
    public JMSMessageHandler(Long jmsTimeToLive, boolean jmsPersistence)
    {
        // The Long argument is unboxed into a long field, so it must not be null.
        m_jmsTimeToLive = jmsTimeToLive;
        m_jmsPersistence = jmsPersistence;
        LOGGER.debug("Constructor: jmsTimeToLive = " + m_jmsTimeToLive + " jmsPersistence = " + m_jmsPersistence);
    }

    protected void handle(final Object object)
    {
        final Request request = (Request) object;

        // Start the clock
        long start = System.currentTimeMillis();
        // Only AbstractRequest instances get the start time recorded.
        if (request instanceof AbstractRequest)
            request.setStartTime(start);

        LOGGER.info("Received request '" + request + "'");

        // The handler runs synchronously, so the elapsed time logged below covers both handling
        // the request and sending the reply.
        getJmsOperations().convertAndSend(getRequestHandler().handle(request), createMessagePostProcessor(request));

        // Compute the elapsed time
        long end = System.currentTimeMillis();
        LOGGER.debug("ELAPSED TIME in adapter " + (end - start) + " ms request id = '" + request.getIdentifier());
    }

    protected MessagePostProcessor createMessagePostProcessor(final Request request)
    {
        return new MessagePostProcessor()
        {
            public Message postProcessMessage(final Message outBoundMessage) throws JMSException
            {
                // The request is captured in the closure, so each reply carries the manager id of
                // the request that produced it.
                outBoundMessage.setStringProperty("MANAGER_ID", request.getReplyToManager());

                LOGGER.debug("Setting setJMSExpiration = " + m_jmsTimeToLive + " msec & JMSDeliveryMode = " + (m_jmsPersistence ? "PERSISTENT" : "NON_PERSISTENT"));

                outBoundMessage.setJMSExpiration ( m_jmsTimeToLive ) ;

                if (m_jmsPersistence)
                    outBoundMessage.setJMSDeliveryMode(javax.jms.DeliveryMode.PERSISTENT);
                else
                    outBoundMessage.setJMSDeliveryMode(javax.jms.DeliveryMode.NON_PERSISTENT);

                LOGGER.debug("postProcessMessage: message = '" + outBoundMessage + "'");
                return outBoundMessage;
            }
        };
    }

    /**
     * Set the request handler.
     *
     * @param handler
     *            The request handler.
     */
    public void setRequestHandler(final RequestHandler handler)
    {
        m_requestHandler = handler;
    }

    /**
     * Get the request handler.
     *
     * @return The request handler.
     */
    public RequestHandler getRequestHandler()
    {
        return m_requestHandler;
    }

    public void afterPropertiesSet()
    {
        super.afterPropertiesSet();
        internalAfterPropertiesSet();
        // The inherited JMS operations must be a JmsTemplate, otherwise this cast throws
        // ClassCastException; for example, a time to live of 60000 makes sent replies expire after
        // 60 seconds.
        JmsTemplate jmsTemplate = (JmsTemplate) getJmsOperations();
        LOGGER.debug("afterPropertiesSet: JmsTemplate setTimeToLive = " + m_jmsTimeToLive + " setDeliveryPersistent = " + (m_jmsPersistence ? "PERSISTENT" : "NON_PERSISTENT"));
        jmsTemplate.setTimeToLive (m_jmsTimeToLive);
        jmsTemplate.setDeliveryPersistent (m_jmsPersistence);
        jmsTemplate.setExplicitQosEnabled (true);
    }

    /**
     * Checks only the request handler, without the superclass checks or the template cast.
     */
    void internalAfterPropertiesSet()
    {
        Assert.notNull(getRequestHandler(), "Request handler must be set");
    }

    private RequestHandler m_requestHandler;
    private long m_jmsTimeToLive;
    private boolean m_jmsPersistence;
}
