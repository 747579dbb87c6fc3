package com.g1.spring.beans.xml;

import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.w3c.dom.Element;

/**
 * Wraps the Spring parser context handed to the bean definition parsers.
 */
public class ParserContext
{
    /**
     * Constructor.
     *
     * @param context The Spring parser context.
     */
    public ParserContext(final org.springframework.beans.factory.xml.ParserContext context)
    {
        m_context = context;
    }

    /**
     * Get the registry the beans are added to.
     *
     * @return The registry.
     */
    public BeanDefinitionRegistry getRegistry()
    {
        return m_context.getRegistry();
    }

    /**
     * Parse a custom element with the parser registered for it, if the element is present.
     *
     * @param element The element, may be null.
     */
    public void parseCustomElement(final Element element)
    {
        // A missing element is skipped, so callers can pass a getSubElement result straight in.
        if (element != null)
        {
            // The element goes to whichever parser is registered for its namespace.
            m_context.getDelegate().parseCustomElement(element);
        }
    }

    private final org.springframework.beans.factory.xml.ParserContext m_context;
}
