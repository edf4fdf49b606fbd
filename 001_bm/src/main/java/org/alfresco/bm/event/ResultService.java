package org.alfresco.bm.event;

import java.util.List;
import java.util.Map;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

/**
 * The results of a test run's events.
 */
public interface ResultService
{
    /**
     * Takes the results a time window at a time.
     */
    interface ResultHandler
    {
        /**
         * @param statsByEventName  the statistics of the durations of each event's results in the window
         * @return                  <tt>true</tt> to stop reading
         */
        boolean processResult(long fromTime, long toTime, Map<String, DescriptiveStatistics> statsByEventName) throws Throwable;
    }

    long countEventsBySuccess();

    long countEventsByFailure();

    /**
     * @return              the start time of the first result, or 0 where there is none
     */
    long getMinStartTime();

    /**
     * @return              the start time of the last result, or 0 where there is none
     */
    long getMaxStartTime();

    /**
     * @return              the names of the events with results, sorted, in a list the caller may change
     */
    List<String> getEventNames();

    /**
     * Hands the results, in start time order from startTime, to the handler window after window
     * until it returns <tt>true</tt> or the results run out.
     * 
     * @param eventName     the only event to read, or <tt>null</tt> for all
     * @param success       read the successful results, or else the failed ones
     * @param windowSize    the length of each window in milliseconds
     * @param emptyWindows  hand on the windows that hold no result as well
     */
    void getResults(ResultHandler handler, long startTime, String eventName, boolean success, long windowSize, boolean emptyWindows);
}
