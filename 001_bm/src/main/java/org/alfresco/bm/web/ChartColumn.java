/*
 * Holds the id, label and type of one chart data table column. They are set once in the
 * constructor and only read back, so a column cannot change after it is made.
 */
package org.alfresco.bm.web;

/**
 * A column of a chart's data table.
 */
public class ChartColumn
{
    private String id;
    private String label;
    private String type;

    public ChartColumn(String id, String label, String type)
    {
        this.id = id;
        this.label = label;
        this.type = type;
    }

    public String getId()
    {
        return id;
    }

    public String getLabel()
    {
        return label;
    }

    public String getType()
    {
        return type;
    }
}
