package com.g1.adapter.communications;

import com.g1.adapter.Request;

/**
 * Base of the requests managers send.
 */
public abstract class AbstractRequest implements Request
{
    /**
     * Constructor.
     *
     * @param identifier The request identifier.
     * @param replyToManager The identifier of the manager the response goes to.
     */
    protected AbstractRequest(final String identifier, final String replyToManager)
    {
        m_identifier = identifier;
        m_replyToManager = replyToManager;
    }

    public String getIdentifier()
    {
        return m_identifier;
    }

    public String getReplyToManager()
    {
        return m_replyToManager;
    }

    /**
     * Not final, so it can be set after construction. Set it before AbstractResponse copies it, or
     * the response records zero.
     */
    public void setStartTime(final long startTime)
    {
        m_startTime = startTime;
    }

    public long getStartTime()
    {
        return m_startTime;
    }

    private final String m_identifier;
    private final String m_replyToManager;
    /**
     * Zero until setStartTime is called.
     */
    private long m_startTime;
}
