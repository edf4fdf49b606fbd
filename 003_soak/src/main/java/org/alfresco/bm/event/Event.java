package org.alfresco.bm.event;

/**
 * An event to run at a given time, with its data.
 */
public class Event
{
    private final String name;
    private final long time;
    private final Object data;

    public Event(String name, long time, Object data)
    {
        this.name = name;
        this.time = time;
        this.data = data;
    }

    public String getName()
    {
        return name;
    }

    public long getTime()
    {
        return time;
    }

    public Object getData()
    {
        return data;
    }
}
