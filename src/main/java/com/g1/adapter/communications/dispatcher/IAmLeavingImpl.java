/*
 * Serializable IAmLeaving message carrying only the adapter identifier, which stays null until
 * setId is called.
 */
package com.g1.adapter.communications.dispatcher;

import java.io.Serializable;

/**
 * The IAmLeaving message of an adapter.
 */
public class IAmLeavingImpl implements IAmLeaving
{
    public Serializable getId()
    {
        return m_id;
    }

    public void setId(final Serializable id)
    {
        m_id = id;
    }

    private Serializable m_id;
}
