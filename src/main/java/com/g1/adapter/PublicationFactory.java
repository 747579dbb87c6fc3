package com.g1.adapter;

import java.util.Set;

/**
 * Holds the publications an adapter serves.
 */
public interface PublicationFactory
{
    /**
     * Get the publications.
     *
     * @return The set of Publication objects.
     */
    Set getPublications();
}
