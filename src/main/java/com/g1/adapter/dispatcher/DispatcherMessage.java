package com.g1.adapter.dispatcher;

import java.io.Serializable;

/**
 * A message between adapters and managers on the bus.
 */
public interface DispatcherMessage extends Serializable
{
}
