package org.alfresco.bm.web;

import java.util.List;

/**
 * A properties table as sent by a client: <tt>{"rows":[{"name":"...","value":"..."}]}</tt>.
 */
public class BMProperties
{
    private List<Property> rows;

    public List<Property> getRows()
    {
        return rows;
    }

    public void setRows(List<Property> rows)
    {
        this.rows = rows;
    }
}
