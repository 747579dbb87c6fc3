/*
 * Turns the connection element into the beans that serve requests: a response converter and a
 * listener, a selector built from the adapter id and publication names, request contexts created
 * per use, and a reconnection handler. The inbound connection's selector is a String bean produced
 * by calling toString on the messageSelectorFactory bean. All wiring is by bean name, which Spring
 * resolves only when beans are created. That is why the inbound connection can refer to
 * exceptionListener and messageSelectorFactory even though postConnectionParsing defines them
 * later.
 */
package com.g1.adapter.app.xml;

import com.g1.adapter.Engine;
import com.g1.adapter.app.JMSMessageHandler;
import com.g1.adapter.app.ReconnectionHandler;
import com.g1.adapter.app.RequestContextImpl;
import com.g1.adapter.app.RequestHandlerImpl;
import com.g1.adapter.app.jms.MessageSelectorFactory;
import com.g1.adapter.app.jms.RequestAndResponseMessageConverter;
import com.g1.spring.beans.BeanDefinitionWrapper;
import com.g1.spring.beans.xml.ParserContext;

import java.util.Set;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.w3c.dom.Element;

/**
 * Bean definition parser that parses the XML connection tag.
 */
public class ConnectionBeanDefinitionParser
    extends AbstractContainerBeanDefinitionParser
{

    @Override
    protected void preConnectionParsing(Element element, ParserContext context)
    {
        // do nothing
    }

    @Override
    protected void postConnectionParsing(Element element, ParserContext context)
    {
        LOGGER.debug("postConnectionParsing");
        // Each step registers fixed bean names that other definitions here refer to:
        // connectionMessageConverter, connectionMessageListener, messageSelectorFactory,
        // requestContext, requestHandler and exceptionListener.
        createMessageConverter(element, context);
        createMessageListener(element, context);
        createMessageSelectorFactory(element, context);
        createRequestContext(element, context);
        createExceptionListener(element, context);
        LOGGER.debug("End: postConnectionParsing");
    }

    BeanDefinitionBuilder createMessageSelectorFactory(Element element, ParserContext context)
    {
        LOGGER.debug("createMessageSelectorFactory ...");
        BeanDefinitionBuilder publications = BeanDefinitionBuilder.rootBeanDefinition(Set.class);
        // Despite its name, publicationNames holds the set returned by
        // publicationFactory.getPublications(). MessageSelectorFactory reads getName() from each
        // element and rejects an empty set.
        publications.setFactoryBean("publicationFactory", "getPublications");
        addBeanToContextWithName(context,
                                 "publicationNames",
                                 publications);
        BeanDefinitionBuilder selectorFactoryBuilder = BeanDefinitionBuilder.rootBeanDefinition(MessageSelectorFactory.class);
        // The constructor takes the adapter id, then the publications. With adapter a1 and
        // publications search and get, the selector reads ADAPTER_ID IN ('a1', 'ANY') AND
        // PUBLICATION_ID IN ('search','get').
        selectorFactoryBuilder.addConstructorArgReference("adapterId");
        selectorFactoryBuilder.addConstructorArgReference("publicationNames");
        addBeanToContextWithName(context,
                                 "messageSelectorFactory",
                                 selectorFactoryBuilder);
        LOGGER.debug("End: createMessageSelectorFactory");
        return selectorFactoryBuilder;
    }

    BeanDefinitionBuilder createMessageConverter(Element element,
                                                 ParserContext context)
    {
        LOGGER.debug("createMessageConverter ...");
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.rootBeanDefinition(RequestAndResponseMessageConverter.class);
        // The converter stamps this adapter id on every response, both as the responding adapter
        // and as the ADAPTER_ID property.
        builder.addPropertyReference("adapterId",
                                     "adapterId");
        addBeanToContextWithName(context,
                                 "connectionMessageConverter",
                                 builder);
        LOGGER.debug("End: createMessageConverter");
        return builder;
    }

    BeanDefinitionBuilder createRequestContext(Element element, ParserContext context)
    {
        LOGGER.debug("createRequestContext ...");

        BeanDefinitionBuilder engine = BeanDefinitionBuilder.rootBeanDefinition(Engine.class);
        // The engine comes from engineFactory.createEngine and is a prototype, as is
        // requestContext, so each requestContext instance obtained gets its own new engine.
        engine.setFactoryBean("engineFactory", "createEngine");
        engine.setSingleton(false);

        BeanDefinitionBuilder context_class = BeanDefinitionBuilder.rootBeanDefinition(RequestContextImpl.class);
        context_class.addPropertyReference("engine",addBeanToContextAnonymously(context,
                                                                          engine));
        context_class.addPropertyReference("publicationFactory","publicationFactory");
 

        context_class.setSingleton(false);
        
        addBeanToContextWithName(context, "requestContext", context_class);

        // requestHandler stays a singleton with no properties set here, and both the message
        // listener and the exception listener refer to it.
        BeanDefinitionBuilder requestHandler = BeanDefinitionBuilder.rootBeanDefinition(RequestHandlerImpl.class);
        addBeanToContextWithName(context,
                                 "requestHandler",
                                 requestHandler);

        LOGGER.debug("End: createRequestContext");
        return requestHandler;
    }

    BeanDefinitionBuilder createMessageListener(Element element, ParserContext context)
    {
        LOGGER.debug("createMessageListener ...");
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.rootBeanDefinition(JMSMessageHandler.class);
        // Responses go out through the connection's outbound connection using the request and
        // response converter.
        builder.addPropertyReference("jmsOperations",
                                     "connectionOutboundConnection");
        builder.addPropertyReference("requestHandler","requestHandler");
        builder.addPropertyReference("messageConverter",
                                     "connectionMessageConverter");

        // The constructor takes time to live, then persistence. A missing or non-numeric
        // jmsTimeToLive makes Long.valueOf throw NumberFormatException, while jmsPersistence is
        // false unless it reads true in any case.
        builder.addConstructorArg(Long.valueOf(element.getAttribute("jmsTimeToLive")));
        builder.addConstructorArg(Boolean.valueOf(element.getAttribute("jmsPersistence")));

        addBeanToContextWithName(context,
                                 "connectionMessageListener",
                                 builder);
        LOGGER.debug("End: createMessageListener");
        return builder;
    }

    BeanDefinitionBuilder createExceptionListener(Element element, ParserContext context)
    {
        LOGGER.debug("createExceptionListener ...");
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.rootBeanDefinition(ReconnectionHandler.class);
        builder.addConstructorArgReference("connectionInboundConnection");
        builder.addConstructorArgReference("requestHandler");
        // reconnectAttempts and attemptsDuration must both be numeric, otherwise Long.valueOf
        // throws NumberFormatException during parsing.
        builder.addConstructorArg(Long.valueOf(element.getAttribute("reconnectAttempts")));
        builder.addConstructorArg(Long.valueOf(element.getAttribute("attemptsDuration")));
        addBeanToContextWithName(context,
                                 "exceptionListener",
                                 builder);
        LOGGER.debug("End: createExceptionListener");
        return builder;
    }

    protected BeanDefinition createInboundConnection(Element element,
                                                     ParserContext context)
    {
        LOGGER.debug("createInboundConnection ...");
        BeanDefinitionBuilder selector = BeanDefinitionBuilder.rootBeanDefinition(String.class);
        // The selector String bean is the result of messageSelectorFactory.toString().
        selector.setFactoryBean("messageSelectorFactory", "toString");
        addBeanToContextWithName(context,
                                 "messageSelector",
                                 selector);
        BeanDefinitionWrapper connectionBuilder = new BeanDefinitionWrapper(context,
                                                                            "connectionInboundConnection");
        // These properties are added to the connectionInboundConnection definition that parsing
        // the inbound child already registered.
        connectionBuilder.addPropertyReference("exceptionListener",
                                               "exceptionListener");
         connectionBuilder.addPropertyReference("messageSelector",
                                                "messageSelector");
        LOGGER.debug("End: createInboundConnection");
        return connectionBuilder.getBeanDefinition();
    }
}
