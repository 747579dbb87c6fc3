package com.g1.spring.jms.listener;

import org.springframework.jms.listener.AbstractJmsListeningContainer;

/**
 * Starts a Spring JMS listening container.
 */
public class MessageListenerContainerImpl implements MessageListenerContainer
{
    /**
     * Constructor.
     *
     * @param container The JMS listening container.
     */
    public MessageListenerContainerImpl(final AbstractJmsListeningContainer container)
    {
        m_container = container;
    }

    public void start()
    {
        // Hands straight over to Spring's container, which then starts delivering to its
        // listeners.
        m_container.start();
    }

    private final AbstractJmsListeningContainer m_container;
}
