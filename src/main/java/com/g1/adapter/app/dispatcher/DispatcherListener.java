package com.g1.adapter.app.dispatcher;

import com.g1.adapter.communications.dispatcher.IAmHere;
import com.g1.adapter.communications.dispatcher.IAmHereImpl;
import com.g1.adapter.communications.dispatcher.IAmLeaving;
import com.g1.adapter.communications.dispatcher.IAmLeavingImpl;
import com.g1.adapter.communications.dispatcher.WhosThere;
import com.g1.adapter.dispatcher.DispatcherMessage;
import com.g1.spring.jms.AbstractBiDirectionalMessageListener;
import com.g1.spring.util.Assert;

import java.io.Serializable;
import java.util.Set;

import javax.jms.JMSException;
import javax.jms.Message;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.jms.core.MessagePostProcessor;

/**
 * Handles a WhosThere message by returning an IAmHere message with the 
 * publications of an adapter.
 * <p>
 * This dispatcher listener responds to "WhosThere" messages from manager
 * applications. It contains an IAmHereImpl object.
 */
public class DispatcherListener
    extends AbstractBiDirectionalMessageListener
    implements DisposableBean
{

    // To process WhosThere messages from Manager applications.
    protected void handle(Object jmsObject)
    {
        // Any other message type is ignored; only a WhosThere triggers a reply.
        if (jmsObject instanceof WhosThere)
        {

            // The reply is sent to all managers, not only the one that asked, because
            // getMessagePostProcessor always targets MANAGERS.
            tellManagersIAmHere();
        }
    }

    /**
     * Sets the ID of the adapter.
     * <p>
     * Should be unique.
     *
     * @param id The Object id of this DispatcherListener object.
     */
    public void setAdapterId(Serializable id)
    {
        // Both messages get the same ID. internalAfterPropertiesSet checks each of them
        // separately.
        m_iAmHere.setId(id);
        m_iAmLeaving.setId(id);
    }

    /**
     * Sets the publications.
     *
     * @param publications The Set of Publication object.
     * @see Publication
     */
    public void setPublications(Set publications)
    {
        // Only the IAmHere message carries publications; the leaving message has none.
        m_iAmHere.setPublications(publications);
    }

    /**
     * Returns the IAmHere object of the dispatcher listener.
     *
     * @return The IAmHere object of the dispatcher listener.
     */
    public IAmHere getIAmHere()
    {
        // Returns the field itself, so changes made through it alter every later announcement.
        return m_iAmHere;
    }

    /**
     * Returns the IAmLeaving object of the dispatcher listener.
     * 
     * @return m_iAmLeaving of type IAmLeavingImpl
     * @see IAmLeavingImpl
     */
    public IAmLeaving getIAmLeaving()
    {
        return m_iAmLeaving;
    }

    //Sends a message telling all managers that this adapter is up.
    private void tellManagersIAmHere()
    {

        LOGGER.debug("Telling managers I am here ...");

        //Send the JMS message
        sendToManagers(getIAmHere());

        LOGGER.debug("Told managers I am here");

    }

    //
    // Implementation of Initializing Bean interface.
    //
    /**
     * Ensures the adapter ID and the publications are set.
     * <p>
     * It also tells any running managers that this adapter is deployed.
     */
    public void afterPropertiesSet()
    {

        // The superclass setup runs first, before the announcement below uses getJmsOperations().
        super.afterPropertiesSet();

        internalAfterPropertiesSet();

    }

    //this method is not private to permit testing
    void internalAfterPropertiesSet()
    {
        // The checks come before announcing. A missing ID or empty publications fails startup, and
        // nothing is sent.
        Assert.notNull(getIAmHere().getId(),
                       "Adapter ID must be set");
        Assert.notEmpty(getIAmHere().getWeightedPublications(),
                        "Publications must be set");
        Assert.notNull(getIAmLeaving().getId(),
                "Adapter ID must be set");

        LOGGER.info("Reporting that adapter is ready to all managers ...");
        // Announcing at startup as well as on WhosThere means managers that are already running
        // learn of this adapter without asking.
        tellManagersIAmHere();
    }

    //
    // Implementation of Disposable Bean interface.
    //

    /**
     * Tells any running managers that this adapter has been undeployed.
     */
    public void destroy()
    {
        LOGGER.debug("Reporting that adapter is exiting ...");
        // Sent once with no retry. An exception from convertAndSend is not caught here.
        sendToManagers(getIAmLeaving());

        LOGGER.info("Reported that the adapter has exited");

    }

    //
    // Other methods.
    //

    //Sends a Dispatcher message to all Manager Applications.
    void sendToManagers(DispatcherMessage dispatcherMessage)
    {
        // Both messages go through the same operations and post-processor, so both carry
        // TARGET=MANAGERS.
        getJmsOperations().convertAndSend(dispatcherMessage,
                                          getMessagePostProcessor());
    }

    //Sets the message properties for the Dispatcher message.
    MessagePostProcessor getMessagePostProcessor()
    {
        // A new stateless processor is built on each call.
        return new MessagePostProcessor()
        {
            public Message postProcessMessage(Message message) throws JMSException
            {
                // The bus inbound selector accepts only TARGET='ADAPTERS', so these messages are
                // not delivered back to adapters on the shared bus destination.
                message.setStringProperty("TARGET", "MANAGERS");
                return message;
            }
        };
    }

    //
    // Attributes.
    //
    private IAmHereImpl m_iAmHere = new IAmHereImpl();
    private IAmLeavingImpl m_iAmLeaving = new IAmLeavingImpl();

}
