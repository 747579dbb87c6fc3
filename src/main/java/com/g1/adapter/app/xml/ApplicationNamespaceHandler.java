package com.g1.adapter.app.xml;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

/**
 * This namespace handler is used to
 * register the different bean definition parsers for handling some XML elements
 * in the application xml configuration.
 * <ul>
 * <li>XML Elements:
 * <dl>
 * <dt>application</dt>
 * <dd>Application element the root or top parent of the elements in the
 * configuration file.</dd>
 * <dt>bus</dt>
 * <dd>Parameters for recognizing the bus destination tag
 *   &quot;&lt;bus&gt;&lt;/bus&gt;&quot;.</dd>
 * <dt>connection</dt>
 * <dd>Parameters for recognizing the connection tag
 *   &quot;&lt;connection&gt;&lt;/connection&gt;&quot;.</dd>
 * <dt>inbound</dt>
 * <dd>Parameters for recognizing the inbound tag
 *   &quot;&lt;inbound&gt;&lt;/inbound&gt;&quot;.</dd>
 * <dt>outbound</dt>
 * <dd>Parameters for recognizing the outbound tag
 *   &quot;&lt;outbound&gt;&lt;/outbound&gt;&quot;.</dd>
 * </dl>
 * </li>
 * </ul>
 * @see org.springframework.beans.factory.xml.NamespaceHandlerSupport
 * @see org.springframework.beans.factory.xml.NamespaceHandler
 * @see com.g1.adapter.app.xml.InboundBeanDefinitionParser
 * @see com.g1.adapter.app.xml.OutboundBeanDefinitionParser
 */
public class ApplicationNamespaceHandler
    extends NamespaceHandlerSupport
{

    /**
     * Maps element names to parsers. The application, connection and bus parsers reach their child
     * elements through this same handler.
     */
    public void init()
    {
        registerBeanDefinitionParser("application",
                                     new ApplicationBeanDefinitionParser());
        registerBeanDefinitionParser("connection",
                                     new ConnectionBeanDefinitionParser());
        registerBeanDefinitionParser("bus",
                                     new BusBeanDefinitionParser());
        // These names must match the sub-element names that the container parsers pass to
        // getSubElement. Renaming one side breaks dispatch.
        registerBeanDefinitionParser("inbound",
                                     new InboundBeanDefinitionParser());
        registerBeanDefinitionParser("outbound",
                                     new OutboundBeanDefinitionParser());
    }
}
