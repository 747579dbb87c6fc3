/*
 * Publication bean whose name and weight are set after construction. The weight is what IAmHere
 * sends to managers to share requests. Instances compare by name, so a sorted set of them is in
 * alphabetical order.
 */
package com.g1.adapter.publication.standard;

import com.g1.adapter.Publication;
import com.g1.adapter.housekeeper.HousekeeperImpl;
import com.g1.adapter.publication.context.PublicationContextFactoryImpl;

/**
 * A publication with a name and a weight, ordered by name.
 */
public class DynamicPublicationImpl implements Publication, Comparable
{
    /**
     * Constructor.
     *
     * @param factory The publication context factory.
     */
    public DynamicPublicationImpl(final PublicationContextFactoryImpl factory)
    {
        m_contextFactory = factory;
    }

    public String getName()
    {
        return m_name;
    }

    public void setName(final String name)
    {
        m_name = name;
    }

    public int getWeight()
    {
        return m_weight;
    }

    public void setWeight(final int weight)
    {
        m_weight = weight;
    }

    public void setHousekeeper(final HousekeeperImpl housekeeper)
    {
        m_housekeeper = housekeeper;
    }

    public int compareTo(final Object other)
    {
        // Casts the other object to Publication, so comparing with any other type throws
        // ClassCastException, and a null name on either side throws NullPointerException; for
        // example, "Letters" sorts before "Statements".
        return getName().compareTo(((Publication) other).getName());
    }

    private final PublicationContextFactoryImpl m_contextFactory;
    private String m_name;
    private int m_weight;
    private HousekeeperImpl m_housekeeper;
}
