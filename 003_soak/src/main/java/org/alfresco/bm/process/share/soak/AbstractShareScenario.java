package org.alfresco.bm.process.share.soak;

import java.util.List;

import org.alfresco.bm.event.Event;
import org.alfresco.bm.process.share.entity.ShareEventData;

/**
 * A flow through Share pages, chosen by its weight among the scenarios of a registry.
 */
public abstract class AbstractShareScenario
{
    protected final ShareScenarioRegistry registry;
    protected final double weight;

    public AbstractShareScenario(ShareScenarioRegistry registry, double weight)
    {
        this.registry = registry;
        this.weight = weight;
    }

    /**
     * @return              the events that follow the event on its page; none ends the flow
     */
    public abstract List<Event> getNextEvents(Event event, ShareEventData eventData, ShareSoakData soakData, long nextEventTime);
}
