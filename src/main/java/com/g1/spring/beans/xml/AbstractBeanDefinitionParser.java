package com.g1.spring.beans.xml;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionReaderUtils;
import org.springframework.beans.factory.xml.BeanDefinitionParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base bean definition parser that hands a wrapped parser context to its subclasses.
 */
public abstract class AbstractBeanDefinitionParser implements BeanDefinitionParser
{
    protected final Log LOGGER = LogFactory.getLog(getClass());

    /**
     * Spring calls this overload; it wraps the Spring context so subclasses work only with the
     * local ParserContext.
     */
    public BeanDefinition parse(final Element element,
                                final org.springframework.beans.factory.xml.ParserContext context)
    {
        return parse(element, new ParserContext(context));
    }

    /**
     * Parse the element.
     *
     * @param element The element.
     * @param context The parser context.
     * @return The bean definition, or null.
     */
    public abstract BeanDefinition parse(Element element, ParserContext context);

    /**
     * Get the namespace of the elements.
     *
     * @return The namespace.
     */
    protected abstract String getNamespace();

    /**
     * Get the first child element with the local name in the namespace.
     *
     * @param element The parent element.
     * @param localName The local name.
     * @return The child element, or null.
     */
    protected Element getSubElement(final Element element, final String localName)
    {
        // Only direct children are searched, not deeper descendants; text and comment nodes are
        // skipped.
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling())
        {
            // Elements with the same local name in another namespace are ignored.
            if (node instanceof Element
                && getNamespace().equals(node.getNamespaceURI())
                && localName.equals(node.getLocalName()))
            {
                return (Element) node;
            }
        }
        return null;
    }

    /**
     * Get the trimmed text of the element.
     *
     * @param element The element.
     * @return The text.
     */
    protected String getTextContent(final Element element)
    {
        // Leading and trailing whitespace from the XML layout is removed before the value is used.
        return element.getTextContent().trim();
    }

    protected void addBeanToContextWithName(final ParserContext context,
                                            final String name,
                                            final BeanDefinitionBuilder builder)
    {
        // What happens when the name is already taken is decided by the registry.
        context.getRegistry().registerBeanDefinition(name, builder.getBeanDefinition());
    }

    /**
     * Add the bean under a generated name.
     *
     * @return The generated name.
     */
    protected String addBeanToContextAnonymously(final ParserContext context,
                                                 final BeanDefinitionBuilder builder)
    {
        // Spring makes the generated name unique within the registry.
        return BeanDefinitionReaderUtils.registerWithGeneratedName(builder.getBeanDefinition(),
                                                                   context.getRegistry());
    }
}
