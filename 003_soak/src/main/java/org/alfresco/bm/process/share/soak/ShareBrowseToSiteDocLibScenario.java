/*
 * Ends the flow once the event data is on a document library page. From any other page it
 * schedules one browse-to-library event at the next event time, carrying the same event data.
 */
package org.alfresco.bm.process.share.soak;

import java.util.Collections;
import java.util.List;

import org.alfresco.bm.event.Event;
import org.alfresco.bm.process.share.entity.ShareEventData;
import org.alfresco.webdrone.share.site.document.DocumentLibraryPage;

/**
 * Browses to the site's document library.
 */
public class ShareBrowseToSiteDocLibScenario extends AbstractShareScenario
{
    /** The name of the event that browses to the site's document library */
    public static final String EVENT_NAME_BROWSE_TO_SITE_DOC_LIB = "share.site.browseToDocLib";

    public ShareBrowseToSiteDocLibScenario(ShareScenarioRegistry registry, double weight)
    {
        super(registry, weight);
    }

    @Override
    public List<Event> getNextEvents(Event event, ShareEventData eventData, ShareSoakData soakData, long nextEventTime)
    {
        // An empty list is how a scenario ends its flow, so reaching the library stops further
        // browsing.
        if (eventData.getSharePage() instanceof DocumentLibraryPage)
        {
            return Collections.emptyList();
        }
        return Collections.singletonList(new Event(EVENT_NAME_BROWSE_TO_SITE_DOC_LIB, nextEventTime, eventData));
    }
}
