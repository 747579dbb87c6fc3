/*
 * Builds and registers a Spring bean definition for an outbound JMS connection, wiring its
 * connection factory, default destination and message converter by reference to beans named from
 * the element's root name. getDefaultConnectionClassFor maps a JMS version string to a template
 * class name.
 */
package com.g1.adapter.app.xml;

import com.g1.spring.beans.xml.ParserContext;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.w3c.dom.Element;

public class OutboundBeanDefinitionParser extends AbstractConnectionBeanDefinitionParser {

	public BeanDefinition parse(Element element, ParserContext parserContext) {
		LOGGER.debug("Parsing outbound connection configuration ...");

		// The root name prefixes every bean name used here; for root "orders" the definition
		// refers to ordersConnectionFactory, ordersOutboundDestination and ordersMessageConverter,
		// and is registered as ordersOutboundConnection.
		String beanName = getBeanRootName(element);

		BeanDefinitionBuilder beanDefinitionBuilder = BeanDefinitionBuilder.rootBeanDefinition(getConnectionClassFrom(element));
		beanDefinitionBuilder.addPropertyReference("connectionFactory", beanName + "ConnectionFactory");
		beanDefinitionBuilder.addPropertyValue("pubSubDomain", getPubSubDomain(element));
		beanDefinitionBuilder.addPropertyReference("defaultDestination", beanName + "OutboundDestination");
		beanDefinitionBuilder.addPropertyReference("messageConverter", beanName + "MessageConverter");

		addBeanToContextWithName(parserContext, beanName + "OutboundConnection", beanDefinitionBuilder);

		LOGGER.debug("Outbound connection parsed");

		return beanDefinitionBuilder.getBeanDefinition();
	}

	@Override
	protected String getDefaultConnectionClassFor(String version) {
		// Only the exact strings "1.0.2" and "1.1" match; any other value, including null, reaches
		// the throw.
		if ("1.0.2".equals(version))
			return "org.springframework.jms.core.JmsTemplate102";
		if ("1.1".equals(version))
			return "org.springframework.jms.core.JmsTemplate";
		else
			throw new IllegalArgumentException("JMS Version can only be 1.0.2 or 1.1");
	}

}
