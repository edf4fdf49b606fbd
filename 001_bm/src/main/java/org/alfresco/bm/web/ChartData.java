package org.alfresco.bm.web;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Data converted into a format that can be used by Google Geochart
 *
 */
public class ChartData
{
    /**
     * Held by reference; the caller may keep adding names after construction, and getEventNames
     * shows those additions.
     */
    private Set<String> eventNames;
    private List<ChartColumn> cols;
    private List<List<Object>> rows = new LinkedList<List<Object>>();       // must not be null
    private double maxMean;

    public ChartData(Set<String> eventNames, List<ChartColumn> cols)
    {
        super();
        this.eventNames = eventNames;
        this.cols = cols;
    }

    public List<ChartColumn> getCols()
    {
        return cols;
    }

    public List<List<Object>> getRows()
    {
        return rows;
    }
    
    public double getMaxMean()
    {
        return maxMean;
    }

    /**
     * maxMean only ever rises from its start of 0.0, so negative means never change it. Rows keep
     * call order.
     */
    public void addRow(long time, Object[] meanValues, double maxMean)
    {
        if (maxMean > this.maxMean)
        {
            this.maxMean = maxMean;   // keep track of what the highest mean is - for scaling line thickness
        }
        // One extra slot for the leading time cell, which matches the "date" Time column.
        List<Object> cells = new ArrayList<Object>(meanValues.length+1);
        // Time is written as text, e.g. time 5000 gives "Date(5000)".
        cells.add("Date(" + time + ")");
        cells.addAll(Arrays.asList(meanValues));
        rows.add(cells);
    }
    
    /**
     * @return   the names of events found so far
     */
    public Set<String> getEventNames()
    {
        return eventNames;
    }
}
