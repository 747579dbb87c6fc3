package com.g1.adapter.communications.dispatcher;

import com.g1.adapter.dispatcher.DispatcherMessage;

import java.io.Serializable;

/**
 * Tells the managers that an adapter is going.
 */
public interface IAmLeaving extends DispatcherMessage
{
    /**
     * The test expects the same id the adapter announced in IAmHere.
     */
    Serializable getId();
}
