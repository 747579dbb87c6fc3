package com.g1.adapter.communications.dispatcher;

import com.g1.adapter.Publication;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The IAmHere message of an adapter.
 */
public class IAmHereImpl implements IAmHere
{
    public Serializable getId()
    {
        return m_id;
    }

    public void setId(final Serializable id)
    {
        m_id = id;
    }

    public Map getWeightedPublications()
    {
        return m_weightedPublications;
    }

    /**
     * Set the publications; only their names and weights are kept.
     *
     * @param publications The set of Publication objects.
     */
    public void setPublications(final Set publications)
    {
        // A new map is built on each call, so earlier publications are dropped. Two publications
        // with the same name keep only the last weight.
        m_weightedPublications = new HashMap();
        for (final Iterator it = publications.iterator(); it.hasNext();)
        {
            // Throws ClassCastException if the set holds anything other than Publication objects.
            final Publication publication = (Publication) it.next();
            m_weightedPublications.put(publication.getName(), Integer.valueOf(publication.getWeight()));
        }
    }

    private Serializable m_id;
    /**
     * Null until setPublications is called, so getWeightedPublications returns null before then.
     */
    private HashMap m_weightedPublications;
}
