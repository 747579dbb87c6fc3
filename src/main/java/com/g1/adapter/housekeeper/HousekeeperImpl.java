package com.g1.adapter.housekeeper;

/**
 * Housekeeper of a publication; holds its scheduler.
 */
public class HousekeeperImpl
{
    /**
     * Constructor.
     *
     * @param scheduler The scheduler.
     */
    public HousekeeperImpl(final SchedulerImpl scheduler)
    {
        // Kept as given, with no null check.
        m_scheduler = scheduler;
    }

    private final SchedulerImpl m_scheduler;
}
