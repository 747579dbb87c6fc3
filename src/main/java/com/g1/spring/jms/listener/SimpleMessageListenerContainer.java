package com.g1.spring.jms.listener;

/**
 * The JMS 1.1 listener container; it calls its exception listener when the connection fails.
 */
public class SimpleMessageListenerContainer
    extends org.springframework.jms.listener.SimpleMessageListenerContainer
{
}
