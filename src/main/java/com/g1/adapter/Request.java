package com.g1.adapter;

import java.io.Serializable;

/**
 * A composition request sent by a manager to the adapters.
 */
public interface Request extends Serializable
{
    /**
     * A response carries this back as its getInReplyTo value.
     */
    String getIdentifier();

    /**
     * Get the identifier of the manager the response goes to.
     *
     * @return The manager identifier.
     */
    String getReplyToManager();

    /**
     * Set this before a response is built, because the response copies the value when it is
     * constructed.
     */
    void setStartTime(long startTime);

    /**
     * Perform the request.
     *
     * @param context The context holding the engine and publications.
     * @return The response.
     */
    Response action(RequestContext context);

    /**
     * What a request is given to do its work.
     */
    interface RequestContext
    {
        /**
         * Engines come with the context, so a request does not create its own.
         */
        Engine getEngine();

        /**
         * The test request counts the publications held here.
         */
        PublicationFactory getPublicationFactory();

        /**
         * Release the resources of the context.
         *
         * @throws Exception on failure.
         */
        void release() throws Exception;
    }
}
