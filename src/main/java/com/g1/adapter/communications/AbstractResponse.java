/*
 * Base response that copies its request's identifier and start time when built, so both stay fixed
 * even if the request changes later. The responding adapter is set afterwards by whoever sends it.
 */
package com.g1.adapter.communications;

import com.g1.adapter.Response;

/**
 * Base of the responses made for requests.
 */
public abstract class AbstractResponse implements Response
{
    /**
     * Constructor.
     *
     * @param request The request this responds to.
     */
    protected AbstractResponse(final AbstractRequest request)
    {
        m_inReplyTo = request.getIdentifier();
        // The start time must be set on the request before the response is built; otherwise the
        // field's default of zero is copied.
        m_startTime = request.getStartTime();
    }

    public String getInReplyTo()
    {
        return m_inReplyTo;
    }

    public long getStartTime()
    {
        return m_startTime;
    }

    public void setRespondingAdapter(final String adapterId)
    {
        m_respondingAdapter = adapterId;
    }

    public String getRespondingAdapter()
    {
        return m_respondingAdapter;
    }

    private final String m_inReplyTo;
    private final long m_startTime;
    private String m_respondingAdapter;
}
