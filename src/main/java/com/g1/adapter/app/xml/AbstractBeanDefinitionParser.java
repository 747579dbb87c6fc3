package com.g1.adapter.app.xml;

/**
 * Base bean definition parser that provides the correct namespace.
 */
public abstract class AbstractBeanDefinitionParser
    extends com.g1.spring.beans.xml.AbstractBeanDefinitionParser
{
    /**
     * Gets the namespace.
     * 
     * @return The namespace of the AbstractBeanDefinitionParser object.
     */
     protected String getNamespace()
    {
        // Every parser that extends this class shares this namespace, so changing it affects all
        // of their elements.
        return "http://g1.com/service/composition/application";
    }
}
