package com.g1.adapter.app;

import javax.jms.ExceptionListener;
import javax.jms.JMSException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jms.JmsException;
import org.springframework.jms.listener.AbstractMessageListenerContainer;

/**
 * ReconnectionHandler.
 *
 */
public class ReconnectionHandler implements ExceptionListener
{
     /**
      * Both Long values are unboxed, so null throws NullPointerException. attempts is the total
      * number of tries, with -1 meaning retry without limit. duration is the pause between tries
      * in milliseconds.
      */
     public ReconnectionHandler ( final AbstractMessageListenerContainer connection
                                 ,final RequestHandler handler
                                 ,final Long attempts,final Long duration
                                )
     {
        m_connection = connection;
        m_handler = handler;
        m_reconnectAttempts = attempts.longValue();
        m_attempts_duration = duration.longValue();
     }

    /*
     * This event is issued by the JMS Provide in an event of fatal communication error.
     * If and when this event occurs the DOC1GEN Adapter needs to stop and start all resources.
     * This is a way to re-initialize the JMS listener to start pulling requests from the MQ Queue.
     *
     * @param jmsException JMS Exception that triggered this event.
     */
    public void onException(final JMSException jmsException)
    {
        // Only a JmsException from the final try reaches this catch. failureToReconnect() is then
        // called, which in RequestHandlerImpl exits the process.
        try
        {
            reconnectToJMS ();
        }
        catch(JmsException exception)
        {
            LOGGER.info("Closing JMS resources ...");
            LOGGER.error("An unexpected JMS error has occurred - " + exception.getMessage());
            LOGGER.error("The Linked Exception for the JMS Exception is: " + exception.getCause());
            LOGGER.error(exception);

            m_handler.failureToReconnect();
        }
    }

    /*
     * This method recovers the JMS listener if JMS communication error has been encountered.
     * The invocation of this method means that the listener has seen communication error and
     * was unable to pull requests from the MQ Queue. In effect we need to start/stop the listener so
     * pull request from the JMS queue.
     */
    private void reconnectToJMS () throws JmsException
    {
        boolean errorReported = false;
        // The last try runs after the loop, so the loop makes at most attempts - 1 tries. Example:
        // attempts 3 gives up to two looped tries, each followed by a pause on failure, then the
        // final one. With 0 or 1 the loop is skipped and only the final try runs.
        long numberOfAttempts = m_reconnectAttempts - 1L;

        if (m_reconnectAttempts != 0 && numberOfAttempts != 0)
        {
            // wait(0) would block until notified, so a zero pause is replaced by 50 ms.
            if (m_attempts_duration == 0)
                m_attempts_duration = 50L;

            do
            {
                try
                {
                    errorReported = false;
                    m_connection.shutdown();
                    m_connection.initialize();
                    m_connection.start();
                    m_handler.reconnected();
                }
                catch(Exception exp)
                {
                    // Any exception counts as a failed try here. Only a try that completes without
                    // one returns early.
                    errorReported = true;
                    LOGGER.error ("The exception is: " + exp.getMessage());
                    LOGGER.error ("Appears there is a JMS connection error, retrying to connect ==>");
                }
                if (!errorReported)
                    return;

                // At attempts -1 this counter starts at -2 and never reaches 0, and the loop
                // condition keeps retrying anyway.
                numberOfAttempts = numberOfAttempts - 1L;

                synchronized( this )
                {
                    try
                    {
                        // An interrupt only cuts the pause short, and the loop goes on.
                        this.wait (m_attempts_duration);
                    }
                    catch(InterruptedException ie)
                    {
                    }
                }
            }
            while ((m_reconnectAttempts == -1) || (numberOfAttempts == 0) != true);

            /* Run the last attempt */
            LOGGER.error ("Appears there is a JMS connection error, retrying to connect ==> Last Try Number " + m_reconnectAttempts + "==>");
        }

        // This final try is the only one whose JmsException leaves the method. It is logged and
        // rethrown to onException.
        try
        {
            m_connection.shutdown();
            m_connection.initialize();
            m_handler.reconnected();
        }
        catch(JmsException exception)
        {
            LOGGER.error("Unable to open resources after JMS error");
            throw exception;
        }
    }

   private static final Log LOGGER = LogFactory.getLog(ReconnectionHandler.class);

    private final AbstractMessageListenerContainer m_connection;
    private final RequestHandler m_handler;
    private long m_reconnectAttempts;
    private long m_attempts_duration;
}
