package com.g1.spring.beans;

import com.g1.spring.beans.xml.ParserContext;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.RuntimeBeanReference;

/**
 * Adds properties to a bean definition that is already registered.
 */
public class BeanDefinitionWrapper
{
    /**
     * Constructor.
     *
     * @param context The parser context.
     * @param beanName The name of the registered bean.
     */
    public BeanDefinitionWrapper(final ParserContext context, final String beanName)
    {
        // The bean must already be registered, or the registry throws. Properties added later
        // change the registered definition itself.
        m_definition = context.getRegistry().getBeanDefinition(beanName);
    }

    public void addPropertyValue(final String name, final Object value)
    {
        m_definition.getPropertyValues().addPropertyValue(name, value);
    }

    public void addPropertyReference(final String name, final String beanName)
    {
        // Refers to the other bean by name, and is resolved when this bean is created.
        addPropertyValue(name, new RuntimeBeanReference(beanName));
    }

    public BeanDefinition getBeanDefinition()
    {
        return m_definition;
    }

    private final BeanDefinition m_definition;
}
