package com.g1.adapter;

import java.io.Serializable;

/**
 * The response to a request.
 */
public interface Response extends Serializable
{
    /**
     * The constructor leaves this unset; it is filled in afterwards.
     */
    void setRespondingAdapter(String adapterId);

    /**
     * Get the identifier of the request this responds to.
     *
     * @return The request identifier.
     */
    String getInReplyTo();

    /**
     * Copied from the request when the response is built.
     */
    long getStartTime();
}
