/*
 * Base JMS listener. Spring calls afterPropertiesSet to check that both collaborators are set;
 * after that, each incoming message goes through the converter, and the resulting object goes to
 * the subclass's handle method. The JMS operations are held for subclasses that send answers.
 */
package com.g1.spring.jms;

import com.g1.spring.util.Assert;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.jms.core.JmsOperations;
import org.springframework.jms.support.converter.MessageConverter;

/**
 * Message listener that converts each message it receives and may answer through its JMS operations.
 */
public abstract class AbstractBiDirectionalMessageListener implements MessageListener, InitializingBean
{
    protected final Log LOGGER = LogFactory.getLog(getClass());

    public void onMessage(final Message message)
    {
        // A JMSException from conversion is logged and swallowed, so the message never reaches
        // handle and the container sees no error. Runtime exceptions thrown by handle itself are
        // not caught here.
        try
        {
            handle(getMessageConverter().fromMessage(message));
        }
        catch (final JMSException exception)
        {
            LOGGER.error("Cannot convert message '" + message + "'", exception);
        }
    }

    /**
     * Handle the converted message.
     *
     * @param object The object the message holds.
     */
    protected abstract void handle(Object object);

    public void afterPropertiesSet()
    {
        // Spring's Assert throws IllegalArgumentException, so a missing collaborator fails at
        // start-up instead of causing a NullPointerException at the first message.
        Assert.notNull(getJmsOperations(), "JMS operations must be set");
        Assert.notNull(getMessageConverter(), "Message converter must be set");
    }

    public void setJmsOperations(final JmsOperations operations)
    {
        m_jmsOperations = operations;
    }

    public JmsOperations getJmsOperations()
    {
        return m_jmsOperations;
    }

    public void setMessageConverter(final MessageConverter converter)
    {
        m_messageConverter = converter;
    }

    public MessageConverter getMessageConverter()
    {
        return m_messageConverter;
    }

    private JmsOperations m_jmsOperations;
    private MessageConverter m_messageConverter;
}
