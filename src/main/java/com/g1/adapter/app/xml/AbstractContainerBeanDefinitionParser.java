/*
 * Parses an element that holds inbound and outbound children in a fixed order: the subclass
 * pre-hook, the inbound child and then the inbound hook, the outbound child and then the outbound
 * hook, and finally the post-hook. Subclasses fill in the hooks and register their bean
 * definitions in the parser context as side effects.
 */
package com.g1.adapter.app.xml;

import com.g1.spring.beans.xml.ParserContext;

import org.springframework.beans.factory.config.BeanDefinition;
import org.w3c.dom.Element;

/**
 * Base XML bean definition parser class that parses XML with inbound and
 * outbound elements.
 */
public abstract class AbstractContainerBeanDefinitionParser
    extends AbstractBeanDefinitionParser
{
    public BeanDefinition parse(Element element, ParserContext context)
    {
        LOGGER.debug("Parsing the '"+
                     element.getLocalName()+
                     "' configuration ...");
        preConnectionParsing(element, context);
        // Inbound
        Element inboundElement = getSubElement(element, "inbound");
        // The inbound child is parsed before createInboundConnection so that the hook can add
        // properties to the connection definition this parsing registered.
        context.parseCustomElement(inboundElement);
        createInboundConnection(inboundElement, context);
        // Outbound
        Element outboundElement = getSubElement(element, "outbound");
        context.parseCustomElement(outboundElement);
        createOutboundConnection(outboundElement, context);
        postConnectionParsing(element, context);
        LOGGER.debug("'"+
                     element.getLocalName()+
                     "' configuration parsed");
        // Definitions are registered through the context, so nothing is returned.
        return null;
    }

    protected abstract void preConnectionParsing(Element element,
                                                 ParserContext context);

    protected abstract void postConnectionParsing(Element element,
                                                  ParserContext context);

    /**
     * The two connection hooks are optional and add nothing by default, while the pre and post
     * hooks must be supplied by each subclass.
     */
    protected BeanDefinition createInboundConnection(Element element,
                                                     ParserContext context)
    {
        // Do nothing by default
        return null;
    }

    protected BeanDefinition createOutboundConnection(Element element,
                                                      ParserContext context)
    {
        // Do nothing by default
        return null;
    }
}
