package com.g1.spring.jms.listener;

/**
 * A message listener container the application starts.
 */
public interface MessageListenerContainer
{
    /**
     * Start receiving messages.
     */
    void start();
}
