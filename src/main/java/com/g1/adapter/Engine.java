package com.g1.adapter;

/**
 * A composition engine.
 */
public interface Engine
{
    /**
     * Release the engine once a request is done with it.
     */
    void release();
}
