package com.g1.adapter.app.jms;

import com.g1.adapter.Response;
import com.g1.adapter.communications.AbstractResponse;
import com.g1.spring.util.Assert;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.jms.support.converter.MessageConverter;

/**
 * Converts between request and response messages.
 */
public class RequestAndResponseMessageConverter
    implements MessageConverter,
    InitializingBean
{

    /**
     * A per-instance logger named after the runtime class.
     */
    private final Log LOGGER = LogFactory.getLog(getClass());

    /**
     * Sets the adapter id.
     *
     * @param adapterId Id of the adapter.
     */
    public void setAdapterId(Object adapterId)
    {
        m_adapterId = adapterId;
    }

    /**
     * Returns the adapter id.
     *
     * @return The adapter id.
     */
    public Object getAdapterId()
    {
        return m_adapterId;
    }

    //
    // Implementation of InitializingBean interface
    //

    /**
     * Ensures that adapter ID is set.
     */
    public void afterPropertiesSet()
    {
        // toMessage calls toString on the ID, so it must be set before any reply is converted.
        Assert.notNull(getAdapterId(),
                       "Adapter ID must be set");

    }

    //
    // Implementation of MessageConverter interface
    //

    /**
     * Extracts the object from its JMS message container.
     *
     * @param message JMS message.
     * @return Message object, can be any server object.
     */
    public Object fromMessage(Message message)
        throws JMSException
    {
        LOGGER.debug("Received request '" + message + "'");
                        // Only ObjectMessage is accepted; any other type throws
                        // ClassCastException. The payload is returned without a type check.
                        return ((ObjectMessage)message).getObject();
    }

    /**
     * Places the response object into a JMS message container.
     *
     * @param object Object returned in response to a service call. Can be any
     * serializable object.
     * @param session JMS session.
     * @return Newly created JMS message.
     */
    public Message toMessage(Object object,
                             Session session)
        throws JMSException
    {
        // The object must implement Response, or ClassCastException is thrown.
        Response response = (Response)object;
        // Set before the message is created so the payload carries the responding adapter.
        response.setRespondingAdapter(getAdapterId().toString());

        Message message = session.createObjectMessage(response);
        // The request ID is copied into a property so receivers can select replies by it without
        // reading the body.
        message.setStringProperty("REQUEST_ID",
                                  response.getInReplyTo());
        message.setStringProperty("ADAPTER_ID",
                                  getAdapterId().toString());

        LOGGER.debug("Returned Response '" + message + "'");

        if (response instanceof AbstractResponse)
        {
            // Logged only for AbstractResponse. With a start time of 1000 and a current time of
            // 1250, it logs 250 ms.
            LOGGER.debug("ELAPSED TIME in response processing = "+(System.currentTimeMillis() - response.getStartTime())+" ms"
                +" request id = "+response.getInReplyTo());
        }
        return message;
    }


    //
    // Attributes
    //

    private Object m_adapterId;
}
