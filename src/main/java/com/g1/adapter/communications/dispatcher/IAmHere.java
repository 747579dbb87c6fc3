package com.g1.adapter.communications.dispatcher;

import com.g1.adapter.dispatcher.DispatcherMessage;

import java.io.Serializable;
import java.util.Map;

/**
 * Tells the managers that an adapter is up and what it serves.
 */
public interface IAmHere extends DispatcherMessage
{
    /**
     * The test expects the adapter identifier here, as a string.
     */
    Serializable getId();

    /**
     * Get the publications of the adapter.
     *
     * @return Each publication name with its weight.
     */
    Map getWeightedPublications();
}
