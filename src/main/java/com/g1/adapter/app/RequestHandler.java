package com.g1.adapter.app;

import com.g1.adapter.Request;
import com.g1.adapter.Response;

/**
 * An interface for handling service requests.
 *
 */
public interface RequestHandler
{
    /**
     * Handles a service request.
     *
     * @param request
     *            The request.
     * @return The response.
     */
    Response handle(Request request);

    /*
     * Method invoked to indicated reconnection.
     */
    void reconnected();

    /*
     * Method invoked when there was a failure to reconnect.
     */
    void failureToReconnect();
}
