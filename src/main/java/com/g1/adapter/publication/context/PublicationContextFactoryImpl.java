package com.g1.adapter.publication.context;

/**
 * Factory of publication contexts; holds whether the publication is dynamic.
 */
public class PublicationContextFactoryImpl
{
    /**
     * Constructor.
     *
     * @param dynamic Whether the publication is dynamic.
     */
    public PublicationContextFactoryImpl(final boolean dynamic)
    {
        // Fixed at construction; this setting cannot change afterwards.
        m_dynamic = dynamic;
    }

    private final boolean m_dynamic;
}
