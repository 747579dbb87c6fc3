package com.g1.adapter.app.xml;

import org.w3c.dom.Element;

public abstract class NestedBeanDefinitionParser extends AbstractBeanDefinitionParser {

	/**
	 * Nested elements take their bean root name from the enclosing element.
	 */
	protected String getBeanRootName(Element element) {
		// The root name is the parent's local name, e.g. <orders> gives "orders".
		return element.getParentNode().getLocalName();
	}

}
