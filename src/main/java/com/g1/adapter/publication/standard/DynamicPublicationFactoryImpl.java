/*
 * Publication factory that returns the set it was last given, or null before setPublications runs;
 * it keeps that same set, not a copy.
 */
package com.g1.adapter.publication.standard;

import com.g1.adapter.PublicationFactory;

import java.util.Set;

/**
 * Publication factory holding the publications it is given.
 */
public class DynamicPublicationFactoryImpl implements PublicationFactory
{
    public Set getPublications()
    {
        return m_publications;
    }

    public void setPublications(final Set publications)
    {
        m_publications = publications;
    }

    private Set m_publications;
}
