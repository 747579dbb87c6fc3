package com.g1.adapter.communications.dispatcher;

import com.g1.adapter.dispatcher.DispatcherMessage;

/**
 * Sent by a manager to ask the adapters to tell it that they are here.
 */
public class WhosThere implements DispatcherMessage
{
}
