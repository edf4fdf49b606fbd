package org.alfresco.bm.process.share.soak;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.alfresco.bm.event.Event;
import org.alfresco.bm.file.FileData;
import org.alfresco.bm.file.TestFileService;
import org.alfresco.bm.process.share.entity.ShareEventData;
import org.alfresco.webdrone.share.SharePage;
import org.alfresco.webdrone.share.site.UpdateFilePage;
import org.alfresco.webdrone.share.site.document.DocumentDetailsPage;

/**
 * Upload new version scenario.
 * 
 */
public class ShareUploadNewVersionScenario extends AbstractShareScenario
{
    /** The name of the event executed once upload new version is selected */
    public static final String EVENT_NAME_SELECT_UPLOAD_NEW_VERSION = "share.docDetails.selectUploadNewVersion";
    /** The name of the event responsible for uploading a new version */
    public static final String EVENT_NAME_UPLOAD_NEW_VERSION = "share.docDetails.uploadNewVersion";
    
    private TestFileService testFileService;
    
    // Injected attributes  
    private String eventNameSelectUploadNewVersion = EVENT_NAME_SELECT_UPLOAD_NEW_VERSION;
    private String eventNameUploadNewVersion = EVENT_NAME_UPLOAD_NEW_VERSION;

    /**
     * @param testFileService       service to provide the test file to execute
     */
    public ShareUploadNewVersionScenario(ShareScenarioRegistry registry, double weight, TestFileService testFileService)
    {
        super(registry, weight);
        this.testFileService = testFileService;
    }

    /**
     * @param eventName         the event to fire when accessing the upload dialogue
     */
    public void setEventNameSelectUploadNewVersion(String eventName)
    {
        this.eventNameSelectUploadNewVersion = eventName;
    }

    /**
     * @param eventName         the event to fire when posting the upload content
     */
    public void setEventNameUploadNewVersion(String eventName)
    {
        this.eventNameUploadNewVersion = eventName;
    }

    /**
     * The scenario flow:
     * <ol>
     *   <li>DocumentDetailsPage</li>
     *   <li>Upload new version (doc details)</li>
     *   <li>UpdateFilePage</li>
     *   <li>Submit new file</li>
     * </ol>
     */
    @Override
    public List<Event> getNextEvents(Event event, ShareEventData eventData, ShareSoakData soakData, long nextEventTime)
    {
        SharePage sharePage = eventData.getSharePage();
        if (sharePage instanceof DocumentDetailsPage)
        {
            DocumentDetailsPage docDetailsPage = (DocumentDetailsPage) sharePage;
            // Only once for the doc. details
            if (eventData.getFilename() != null)
            {
                return Collections.emptyList();
            }
            if (!docDetailsPage.isUploadNewVersionDisplayed())
            {
                // No option to upload a new version
                return Collections.emptyList();
            }
            // Keep the document title to pick a matching test file
            String filename = docDetailsPage.getDocumentTitle();
            // The same event data instance goes into the next event, so the title reaches the
            // update page without building new data.
            eventData.setFilename(filename);
            Event nextEvent = new Event(eventNameSelectUploadNewVersion, nextEventTime, eventData);
            return Collections.singletonList(nextEvent);
        }
        if (sharePage instanceof UpdateFilePage)
        {
            // The event data should now hold the document title.
            String filename = eventData.getFilename();
            // Reaching the update page without the title means the document details step was
            // skipped, and no matching file can be chosen.
            if (filename == null)
            {
                throw new IllegalStateException("Expected for the ShareData filename to contain the document title.");
            }
            // Get an appropriate test file
            String extension = FileData.getExtension(filename);
            File file = testFileService.getFile(extension);
            if (file == null)
            {
                throw new RuntimeException(
                        "There are no test files available for the given extension: \n" +
                        "   Extension:          " + extension + "\n" +
                        "   TestFileService:    " + testFileService);
            }
            // Keep the filename for posting
            try
            {
                // The title is replaced by the test file path to post. The filename remains
                // non-null, which keeps the details page check blocking a repeat.
                eventData.setFilename(file.getCanonicalPath());
            }
            catch (IOException e)
            {
                throw new RuntimeException("Failed to get path for file: " + file);
            }
            Event nextEvent = new Event(eventNameUploadNewVersion, nextEventTime, eventData);
            return Collections.singletonList(nextEvent);
        }
        // Unlike the file upload scenario, pages outside this flow produce no further events.
        return Collections.emptyList();
    }
}
