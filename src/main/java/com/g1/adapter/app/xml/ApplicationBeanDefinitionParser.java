/*
 * Builds the top-level application beans from the application element. It reads an optional
 * dynamic flag and hands the connection and bus children to their own parsers. It then registers
 * an Application bean that owns one listener container for each registered inbound connection.
 * When the flag is true it also registers a publicationFactory that holds a single built-in
 * publication.
 */
package com.g1.adapter.app.xml;

import EDU.oswego.cs.dl.util.concurrent.Latch;

import com.g1.adapter.app.Application;
import com.g1.adapter.housekeeper.HousekeeperImpl;
import com.g1.adapter.housekeeper.SchedulerImpl;
import com.g1.adapter.publication.context.PublicationContextFactoryImpl;
import com.g1.adapter.publication.standard.DynamicPublicationFactoryImpl;
import com.g1.adapter.publication.standard.DynamicPublicationImpl;
import com.g1.spring.beans.xml.ParserContext;
import com.g1.spring.jms.listener.MessageListenerContainerImpl;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ListFactoryBean;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.ManagedList;
import org.w3c.dom.Element;

/**
 * Bean definition parser that parses the application XML configuration.
 * <ul>
 * <li>Tags processed:
 *   <dl>
 *   <dt>application</dt>
 *   <dd>The root level tag.</dd>
 *   <dt>bus</dt>
 *   <dd>The bean definition parser for 'busDestination' tag.</dd>
 *   <dt>connection</dt>
 *   <dd>The bean definition parser for recognizing the connection tag in the XML
 *   file &quot;&lt;connection&gt;&quot;.</dd>
 *   </dl>
 * </li>
 * </ul>
 * @see com.g1.adapter.app.xml.ConnectionBeanDefinitionParser
 * @see com.g1.adapter.app.xml.BusBeanDefinitionParser
 */
public class ApplicationBeanDefinitionParser
    extends AbstractBeanDefinitionParser
{

    /**
     * Parses the specified application XML configuration.
     *
     * @param element The element of the application XML configuration.
     * @param context The parser context while parsing the configuartion file.
     * @return A bean definition that contains the details of the application XML
     * configuration.
     * @see ParserContext
     */
    public BeanDefinition parse(Element element, ParserContext context)
    {

        LOGGER.debug("Parsing the application configuration ...");

        // Without a dynamic child the flag stays "false"; otherwise the child's text is used as
        // is.
        String dynamic = "false";

        if ( null != getSubElement(element, "dynamic"))
        {
            dynamic = getTextContent(getSubElement(element, "dynamic"));
        }

        // Connection and bus are parsed before createApplication, so the registry check for
        // busInboundConnection sees whatever bus parsing added.
        context.parseCustomElement(getSubElement(element, "connection"));
        context.parseCustomElement(getSubElement(element, "bus"));
        createApplication(element, context, dynamic);

        LOGGER.debug("Application configuration parsed");

        // Everything is registered in the context, so nothing is returned.
        return null;
    }

    private BeanDefinitionBuilder createApplication(Element element,
                                                    ParserContext context, 
                                                    String dynamic)
    {

        LOGGER.debug("Creating application ...");
        
        LOGGER.debug("Is adapter dynamic value is ..."+dynamic);

        // The connection's inbound container is always wrapped, while the bus one is added only if
        // busInboundConnection was registered. With both present, the list holds two references in
        // that order.
        ManagedList containers = new ManagedList();
        addMessageListenerContainer(context,
                                    "connectionInboundConnection",
                                    containers);
        if (context.getRegistry().containsBeanDefinition("busInboundConnection"))
        {
            addMessageListenerContainer(context,
                                        "busInboundConnection",
                                        containers);
        }
        BeanDefinitionBuilder builder = BeanDefinitionBuilder.rootBeanDefinition(Application.class);
        builder.addPropertyValue("messageListenerContainers", containers);
        // A single Latch is created here at parse time and passed as the application bean's latch
        // value.
        builder.addPropertyValue("latch", new Latch());
        builder.addPropertyValue("dynamic", dynamic);
        addBeanToContextWithName(context,
                                 "application",
                                 builder);
        
        // Only the exact string "true" enables the dynamic publication, and any other text skips
        // it.
        if ( "true".equals(dynamic))
        {
            createDynamicPublication(context);
        }
        
        LOGGER.debug("Application created");

        return builder;
    }

    private void addMessageListenerContainer(ParserContext context,
                                             String jmsContainerBeanName,
                                             Collection containers)
    {
        // The JMS container bean is referenced by name and wrapped in a
        // MessageListenerContainerImpl, which is registered under a generated name. A runtime
        // reference to that wrapper is then added to the list.
        BeanDefinitionBuilder container = BeanDefinitionBuilder.rootBeanDefinition(MessageListenerContainerImpl.class);
        container.addConstructorArgReference(jmsContainerBeanName);
        containers.add(new RuntimeBeanReference(addBeanToContextAnonymously(context,container)));
}
    

    /**
     * Unlike the other definitions, the publication, its housekeeper and its scheduler are real
     * objects built at parse time. They go into a list factory's source list, which becomes the
     * publications of the DynamicPublicationFactoryImpl bean.
     */
    private void createDynamicPublication(ParserContext context)
    {
        SchedulerImpl obj_sch = new SchedulerImpl();
        obj_sch.setLatch(new Latch());
        HousekeeperImpl obj_hskpr = new HousekeeperImpl(obj_sch);

        BeanDefinitionBuilder builder = BeanDefinitionBuilder.rootBeanDefinition(DynamicPublicationFactoryImpl.class);

        DynamicPublicationImpl obj_pub = new DynamicPublicationImpl(new PublicationContextFactoryImpl(true));
        obj_pub.setName("Dynamic");
        // The single publication is named Dynamic with weight 1, so the set holds exactly one
        // element.
        obj_pub.setWeight(1);
        obj_pub.setHousekeeper(obj_hskpr);   
        Set parsedList = new TreeSet();
        parsedList.add(obj_pub);
        BeanDefinitionBuilder obj_list_builder = BeanDefinitionBuilder.rootBeanDefinition(ListFactoryBean.class);
        obj_list_builder.addPropertyValue("sourceList",parsedList);

        builder.addPropertyReference("publications",
                                     addBeanToContextAnonymously(context,
                                                                 obj_list_builder));
        // publicationFactory is the name that the connection parser and the bus listener call
        // getPublications on, and that requestContext refers to.
        addBeanToContextWithName(context,
                                 "publicationFactory",
                                 builder);

        LOGGER.debug("Publication factory parsed as "+builder.getBeanDefinition());
    }
 }
