/*
 * Builds the bean definition for an inbound JMS listener container. Its class is either given
 * explicitly or chosen from the parent's jmsVersion, and it is wired to connection factory,
 * destination and message listener beans whose names all start with the element's root name.
 */
package com.g1.adapter.app.xml;

import com.g1.spring.beans.xml.ParserContext;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.w3c.dom.Element;

/**
 * Bean definition parser which parses the XML for the inbound tag.
 */
public class InboundBeanDefinitionParser
    extends AbstractConnectionBeanDefinitionParser
{
    public BeanDefinition parse(Element element, ParserContext context)
    {

        LOGGER.debug("Parsing inbound connection configuration ...");

        String rootName = getBeanRootName(element);
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.rootBeanDefinition(getConnectionClassFrom(element));
        // The concurrent attribute must be an integer string, otherwise Integer.valueOf throws
        // NumberFormatException.
        builder.addPropertyValue("concurrentConsumers",
                                 Integer.valueOf(element.getAttribute("concurrent")));
        // With root name bus, for example, the container uses busConnectionFactory,
        // busInboundDestination and busMessageListener, and registers itself as
        // busInboundConnection.
        builder.addPropertyReference("connectionFactory",
                                     rootName+
                                     "ConnectionFactory");
        builder.addPropertyValue("pubSubDomain",
                                 getPubSubDomain(element));
        builder.addPropertyReference("destination",
                                     rootName+
                                     "InboundDestination");
        builder.addPropertyReference("messageListener",
                                     rootName+
                                     "MessageListener");
        addBeanToContextWithName(context,
                                 rootName+
                                 "InboundConnection",
                                 builder);

        LOGGER.debug("Inbound connection parsed");

        return builder.getBeanDefinition();
    }

    /**
     * getConnectionClassFrom already accepts only these two versions, so the final throw is
     * reached only by other callers.
     */
    protected String getDefaultConnectionClassFor(String jmsVersion)
    {
        if ("1.0.2".equals(jmsVersion))
        {
            return "com.g1.spring.jms.listener.SimpleMessageListenerContainer102";
        }
        else if ("1.1".equals(jmsVersion))
        {
            return "com.g1.spring.jms.listener.SimpleMessageListenerContainer";
        }
        throw new IllegalArgumentException("JMS Version can only be 1.0.2 or 1.1");
    }
}
