/*
 * Resolves the JMS connection class and parent-level settings for connection parsers: an explicit
 * class attribute on the element wins, otherwise the parent's jmsVersion picks a subclass-supplied
 * default.
 */
package com.g1.adapter.app.xml;

import org.w3c.dom.Element;

/**
 * Base class for inbound and outbound definition parsers.
 */
public abstract class AbstractConnectionBeanDefinitionParser
    extends NestedBeanDefinitionParser
{
    protected Class getConnectionClassFrom(Element element)
    {
        String className = element.getAttribute("class");
        // The parent's jmsVersion is read only when class is missing or empty; for example, no
        // class and a parent jmsVersion of 1.1 yields getDefaultConnectionClassFor("1.1").
        if (className == null || className.length() == 0)
        {
            String jmsVersion = getParentAttribute(element, "jmsVersion");
            if (jmsVersion == null || jmsVersion.length() == 0)
            {
                throw new IllegalArgumentException("Either specify parent 'jmsVersion' "+
                                                   "or 'class' attributes");
            }
            if (!("1.0.2".equals(jmsVersion) || "1.1".equals(jmsVersion)))
            {
                throw new IllegalArgumentException("JMS version must be 1.0.2 or 1.1");
            }
            className = getDefaultConnectionClassFor(jmsVersion);
        }
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException exception)
        {
            // A class that cannot be loaded becomes an IllegalArgumentException naming it.
            throw new IllegalArgumentException("Cannot find the connection class '"+
                                               className+
                                               "'");
        }
    }

    protected abstract String getDefaultConnectionClassFor(String jmsVersion);

    /**
     * Boolean.valueOf gives true only for "true" in any case, so a missing or other value means
     * false.
     */
    protected Boolean getPubSubDomain(Element element)
    {
        return Boolean.valueOf(getParentAttribute(element, "pubSubDomain"));
    }

    /**
     * Precondition: the element's parent node must be an Element, or the cast fails.
     */
    protected String getParentAttribute(Element element, String attribute)
    {
        return ((Element)(element.getParentNode())).getAttribute(attribute);
    }
}
