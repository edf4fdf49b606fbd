package org.alfresco.bm.web;

import com.mongodb.MongoException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alfresco.bm.event.ResultService;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

/**
 * Formats cluster-wide statistical data averaged overtime for  plotting by the Google GeoChart
 * API. The class can also help to condense the returned data to make the js visualization faster.
 * 
 */
public class ChartTimes
{
    private static Log logger = LogFactory.getLog(ChartTimes.class);

    /**
     * Defines the various windows can be summarised in
     */
    public static final long[] WINDOW_SIZES =
        {
            1L,             // 1ms is the finest possible resolution
            1000L / 200L,   // 5ms
            1000L / 100L,   // 10ms
            1000L / 10L,    // 100ms
            1000L,          // 1s
            1000L * 5L,     // 5s
            1000L * 10L,    // 10s
            1000L * 30L,    // 30s
            1000L * 60L,    // 1m
            1000L * 60L * 2L,    // 2m
            1000L * 60L * 5L,    // 5m
            1000L * 60L * 10L,   // 10m
            1000L * 60L * 30L,   // 30m
            3600000L,            // 1h
            8640000L             // 2.4h
        };
    
    private ResultService resultService;
    
    public ChartTimes(ResultService resultService)
    {
        this.resultService = resultService;
    }
    
    /**
     * Sizes are tried in array order, and the first one giving fewer windows than requested wins;
     * e.g. a 60,000 ms range with 100 requested gives 60 windows at 1000 ms. If windowCount is
     * zero or less and the range is not negative, nothing qualifies, so the last entry is used.
     */
    private long getWindowSize(long startTime, long endTime, int windowCount)
    {
        long delta = endTime - startTime;
        for (int i = 0; i < WINDOW_SIZES.length; i++)
        {
            long windowSize = WINDOW_SIZES[i];
            double actualWindowCount = (double) delta / windowSize;
            if (actualWindowCount < windowCount)
            {
                // Less that the number requested - done
                return windowSize;
            }
        }
        // Use the maximum window size
        return WINDOW_SIZES[WINDOW_SIZES.length - 1];
    }

    /**
     * @param serverId          ignored
     * @param testName          ignored
     * @param testRunName       ignored
     * @param startTime         the first time to include in the chart
     * @param endTime           the last time to include in the chart
     * @param resultCount       the approximate number of results to include in the table
     * @param smoothingCount    ignored
     * @param whichEvents       only include results for certain events
     * @return                  a simplified data set of the statistics with time as x
     * @throws MongoException
     * @throws IOException
     */
    public ChartData execute(String serverId, String testName, String testRunName,
            long startTime, long endTime, int resultCount, int smoothingCount, List<String> whichEvents, PrintWriter printWriter)
                    throws MongoException, IOException
    {
        // Calculate intervals
        long startTimeResults = resultService.getMinStartTime();
        long endTimeResults = resultService.getMaxStartTime();
        // Clamp the requested range to the stored results, so the window size is chosen for data
        // that exists.
        long startTimeChart = (startTime < startTimeResults ? startTimeResults : startTime);
        long endTimeChart = (endTime > endTimeResults ? endTimeResults : endTime);
        long chartWindowSize = getWindowSize(startTimeChart, endTimeChart, resultCount);
        // Initialise the chart data
        List<String> eventNames = resultService.getEventNames();
        // Handed to the chart before any results arrive. The handler fills it with every event
        // seen, including events filtered out of the columns.
        final Set<String> allEventNames = new HashSet<String>();
        if (whichEvents != null && whichEvents.size() > 0)
        {
            // The list order left after filtering sets both the column order and the index of each
            // mean in a row.
            eventNames.retainAll(whichEvents); // not all events
        }
        final int numColumns = eventNames.size() + 1;
        List<ChartColumn> columns = new ArrayList<ChartColumn>(numColumns);
        columns.add(new ChartColumn("Time", "Time", "date"));
        for (String eventName : eventNames)
        {
            columns.add(new ChartColumn(eventName, eventName, "number"));
        }
        // We know the number of columns
        final ChartData chart = new ChartData(allEventNames, columns);
        
        // Gather results
        ResultService.ResultHandler handler = new ResultService.ResultHandler()
        {
            @Override
            public boolean processResult(long fromTime, long toTime, Map<String, DescriptiveStatistics> statsByEventName)
                    throws Throwable
            {
                // We might read a few records more than requested, but we'll just stop there.
                if (fromTime > endTimeChart)
                {
                    return true;
                }
                
                Set<String> eventNamesForWindow = new HashSet<String>(statsByEventName.size() + 7);
                // Starts at zero, so a row whose means are all negative reports 0.0.
                double maxMean = 0.0D;
                // A slot stays null when an event has no stats in a window, leaving a gap in that
                // line.
                Double[] meanValues = new Double[eventNames.size()]; // could be null
                Double[] volumes = new Double[eventNames.size()]; // could be null
                for (String eventName : statsByEventName.keySet())
                {
                    allEventNames.add(eventName);
                }
                for (int i = 0; i < eventNames.size(); i++)
                {
                    String eventName = eventNames.get(i);

                    // Get the result
                    DescriptiveStatistics stats = statsByEventName.get(eventName);
                    if (stats != null)
                    {
                        // We have stats for this event at this time, so include it.
                        eventNamesForWindow.add(eventName);
                        double mean = stats.getMean();
                        if (mean > maxMean)
                        {
                            maxMean = mean;
                        }
                        meanValues[i] = mean;
                        // Calculate a volume per second
                        double nPerSecond = (double) stats.getN() / chartWindowSize * 1000.0D;
                        volumes[i] = nPerSecond;
                    }
                    else
                    {
                        meanValues[i] = null;
                        volumes[i] = null;
                    }
                }
                // Each row is stamped with the end of its window.
                chart.addRow(toTime, meanValues, maxMean);
                // Keep going
                return false;
            }

            /**
             * @return      Returns <tt>-1L</tt> to prevent any sleeping
             */
            @SuppressWarnings("unused")
            public long getWaitTime()
            {
                return -1L;           // don't lag
            }
        };
        try
        {
            // Reads windows of chartWindowSize from the clamped start; the handler stops at
            // endTimeChart.
            resultService.getResults(handler, startTimeChart, null, true, chartWindowSize, true);
        }
        catch (IllegalStateException e)
        {
            // Usually you see this the DB is down, so don't complain loudly.
            if (!e.getMessage().toLowerCase().contains("mongo"))
            {
                // Exceptions whose message mentions mongo are dropped silently. Either way, the
                // rows gathered so far are still returned.
                logger.error(e);
            }
        }
        // We will have filled out the chart so return it.
        return chart;
    }

}
