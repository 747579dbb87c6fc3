/*
 * Turns the bus element into the beans for the dispatch channel between adapters and managers: one
 * destination aliased for both directions, a plain message converter, and a DispatcherListener
 * that announces this adapter's id and publications. It also adds a TARGET filter on the inbound
 * connection. Bean names built here follow the rootName-based names the inbound parser looks up.
 */
package com.g1.adapter.app.xml;

import com.g1.adapter.app.dispatcher.DispatcherListener;
import com.g1.spring.beans.BeanDefinitionWrapper;
import com.g1.spring.beans.xml.ParserContext;

import java.util.Set;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.jms.support.converter.SimpleMessageConverter;
import org.w3c.dom.Element;

/**
 * Bean definition parser that parses the XML for the bus tag.
 */
public class BusBeanDefinitionParser
    extends AbstractContainerBeanDefinitionParser
{

    @Override
    protected void preConnectionParsing(Element element, ParserContext context)
    {
        // These aliases are registered before the inbound and outbound children are parsed. They
        // make busInboundDestination and busOutboundDestination resolve to busDestination, so both
        // directions share one destination.
        context.getRegistry().registerAlias("busDestination",
                                            "busInboundDestination");
        context.getRegistry().registerAlias("busDestination",
                                            "busOutboundDestination");
    }

    @Override
    protected void postConnectionParsing(Element element, ParserContext context)
    {
        createMessageConverter(element, context);
        createMessageListener(element, context);
    }

    BeanDefinitionBuilder createMessageConverter(Element element, ParserContext context)
    {
        LOGGER.debug("Creating message converter ...");
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.rootBeanDefinition(SimpleMessageConverter.class);
        addBeanToContextWithName(context,
                                 "busMessageConverter",
                                 builder);
        LOGGER.debug("Message converter created");
        return builder;
    }

    BeanDefinitionBuilder createMessageListener(Element element, ParserContext context)
    {
        LOGGER.debug("Creating message listener ...");
        // The publications set comes from calling getPublications on the publicationFactory bean.
        BeanDefinitionBuilder publications = BeanDefinitionBuilder.rootBeanDefinition(Set.class);
        publications.setFactoryBean("publicationFactory", "getPublications");
        BeanDefinitionBuilder listenerBuilder = BeanDefinitionBuilder.rootBeanDefinition(DispatcherListener.class);
        listenerBuilder.addPropertyReference("adapterId", "adapterId");
        listenerBuilder.addPropertyReference("publications",
                                             addBeanToContextAnonymously(context,
                                                                         publications));
        // DispatcherListener sends its IAmHere and IAmLeaving messages through the bus outbound
        // connection.
        listenerBuilder.addPropertyReference("jmsOperations",
                                             "busOutboundConnection");
        listenerBuilder.addPropertyReference("messageConverter",
                                             "busMessageConverter");
        // This name matches rootName plus MessageListener when the root name is bus, which is how
        // an inbound container would pick up this listener.
        addBeanToContextWithName(context,
                                 "busMessageListener",
                                 listenerBuilder);
        LOGGER.debug("Message listener created");
        return listenerBuilder;
    }

    protected BeanDefinition createInboundConnection(Element element,
                                                     ParserContext context)
    {
        LOGGER.debug("Creating the inbound connection ...");
        BeanDefinitionWrapper builder = new BeanDefinitionWrapper(context,
                                                                  "busInboundConnection");
        // Only messages whose TARGET property is ADAPTERS are consumed. DispatcherListener stamps
        // its own outgoing messages with TARGET MANAGERS, so on the shared destination it does not
        // receive its own announcements.
        builder.addPropertyValue("messageSelector",
                                 "TARGET='ADAPTERS'");
        LOGGER.debug("Inbound connection created");
        return builder.getBeanDefinition();
    }
}
