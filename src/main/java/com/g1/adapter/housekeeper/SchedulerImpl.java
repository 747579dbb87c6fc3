package com.g1.adapter.housekeeper;

import EDU.oswego.cs.dl.util.concurrent.Sync;

/**
 * Scheduler of a housekeeper; holds the latch it is given.
 */
public class SchedulerImpl
{
    /**
     * Replaces any earlier latch; the field is null until this is first called.
     */
    public void setLatch(final Sync latch)
    {
        m_latch = latch;
    }

    private Sync m_latch;
}
