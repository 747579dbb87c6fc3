package doc1gen;

import com.g1.adapter.Engine;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * STAND-IN for the DOC1GEN composition engine, a host program this machine lacks:
 * it creates engines that compose nothing and log their release.
 */
public class EngineFactoryStub
{
    private static final Log LOGGER = LogFactory.getLog(EngineFactoryStub.class);

    /**
     * Create an engine.
     *
     * @return A new engine.
     */
    public synchronized Engine createEngine()
    {
        final int number = ++m_created;
        LOGGER.info("DOC1GEN stand-in: engine " + number + " created");
        return new Engine()
        {
            public void release()
            {
                LOGGER.info("DOC1GEN stand-in: engine " + number + " released");
            }
        };
    }

    private int m_created;
}
