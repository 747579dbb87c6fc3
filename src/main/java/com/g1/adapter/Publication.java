package com.g1.adapter;

/**
 * A publication an adapter can compose.
 */
public interface Publication
{
    /**
     * The key this publication goes under in IAmHere, and what instances are ordered by.
     */
    String getName();

    /**
     * Get the weight managers use to share requests between adapters.
     *
     * @return The weight.
     */
    int getWeight();
}
