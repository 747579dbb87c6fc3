package com.g1.adapter.app.jms;

import com.g1.adapter.Publication;
import com.g1.spring.util.Assert;

import java.util.Collection;
import java.util.Iterator;

/**
 * Creates JMS message selectors based on a set of publications.
 */
public class MessageSelectorFactory
{
    /**
     * Built once in the constructor and never changed afterwards.
     */
    private final String m_publicationsSelector;

    /**
     * Creates a selector with publications and adapters set. The adapter ID is
     * associated with the property 'ADAPTER_ID'.
     *
     * @param adapterId Id of the adapter.
     * @param publications Publications used for creating the selector.
     */
    public MessageSelectorFactory(Object adapterId,
                                  Collection publications)
    {

        Assert.notNull(adapterId,
                               "Adapter ID must be specified");
        // At least one publication is required, because the first element is read below without a
        // hasNext check.
        Assert.notEmpty(publications,
                        "Publications must be specified");
        StringBuffer buffer = new StringBuffer();
        // For example, adapter ID 7 with the single publication "find" gives ADAPTER_ID IN ('7',
        // 'ANY') AND PUBLICATION_ID IN ('find').
        buffer.append("ADAPTER_ID IN ('");
        // Inserted through its string form, so messages addressed either to this adapter or to ANY
        // are selected.
        buffer.append(adapterId);
        buffer.append("', '");
        buffer.append("ANY");
        buffer.append("') AND PUBLICATION_ID IN ('");
        Iterator it = publications.iterator();
        // Every element must be a Publication, or the cast throws ClassCastException.
        buffer.append(((Publication)it.next()).getName());
        buffer.append('\'');
        while (it.hasNext())
        {
            // Later names are joined by a comma with no space, unlike the adapter list.
            buffer.append(",'");
            buffer.append(((Publication)it.next()).getName());
            buffer.append('\'');
        }
        buffer.append(')');
        m_publicationsSelector = buffer.toString();
    }

    
    

    /*
     * Returns a string representation of the object; This representation text
     * includes the publication id, the Adapter id<br>
     * The format of the representation is:<br><br>
     * <code>ADAPTER_ID IN ('adapterId', 'ANY') AND PUBLICATION_ID IN ('Name1',...,'Namen')</code>
     * <br><br>
     * An example of the few possible values of the representation is:<br><br>
     * <code>ADAPTER_ID IN ('test', 'ANY') AND PUBLICATION_ID IN ('search','get')</code><br><br>
     */
    
    /**
     * Returns a string representation of the MessageSelectorFactory object.
     *
     * @return A string representation of the MessageSelectorFactory object.
     */
    public String toString()
    {
        return m_publicationsSelector;
    }
}
