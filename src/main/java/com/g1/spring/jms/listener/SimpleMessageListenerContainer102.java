package com.g1.spring.jms.listener;

/**
 * The JMS 1.0.2 listener container; it calls its exception listener when the connection fails.
 */
public class SimpleMessageListenerContainer102
    extends org.springframework.jms.listener.SimpleMessageListenerContainer102
{
}
