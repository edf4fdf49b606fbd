/*
 * An immutable summary of a run: first start time, duration, total results, success percentage,
 * count of events still waiting, and a state. All are set once in the constructor and read through
 * getters.
 */
package org.alfresco.bm.web;

/**
 * A summary of a test run's results.
 */
public class RunResults
{
    public enum State
    {
        NOTSTARTED,
        COMPLETED,
        RUNNING
    }

    private long startTime;
    private long duration;
    private long total;
    /**
     * A percentage from 0 to 100, not a fraction: 5 successes of 6 results give about 83.33.
     */
    private double successPercent;
    private long events;
    private State state;

    /**
     * @param events        the events still waiting to run
     */
    public RunResults(long startTime, long duration, long total, double successPercent, long events, State state)
    {
        this.startTime = startTime;
        this.duration = duration;
        this.total = total;
        this.successPercent = successPercent;
        this.events = events;
        this.state = state;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public long getDuration()
    {
        return duration;
    }

    public long getTotal()
    {
        return total;
    }

    public double getSuccessPercent()
    {
        return successPercent;
    }

    public long getEvents()
    {
        return events;
    }

    public State getState()
    {
        return state;
    }
}
