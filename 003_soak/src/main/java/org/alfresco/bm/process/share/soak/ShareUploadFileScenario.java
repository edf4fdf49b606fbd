package org.alfresco.bm.process.share.soak;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.alfresco.bm.event.Event;
import org.alfresco.bm.file.TestFileService;
import org.alfresco.bm.process.share.entity.ShareEventData;
import org.alfresco.bm.process.share.entity.ShareUploadFileEventData;
import org.alfresco.webdrone.share.SharePage;
import org.alfresco.webdrone.share.site.UploadFilePage;
import org.alfresco.webdrone.share.site.document.DocumentLibraryNavigation;
import org.alfresco.webdrone.share.site.document.DocumentLibraryPage;

/**
 * Upload a test file scenario.
 * 
 */
public class ShareUploadFileScenario extends ShareBrowseToSiteDocLibScenario
{
    /** The name of the event executed once a file is selected for upload */
    public static final String EVENT_NAME_SELECT_FILE_UPLOAD = "share.doclib.selectFileUpload";
    /** The name of the event responsible for uploading a file */
    public static final String EVENT_NAME_UPLOAD_FILE = "share.doclib.uploadFile";
    
    private TestFileService testFileService;
    
    // Injected attributes  
    private String eventNameSelectFileUpload = EVENT_NAME_SELECT_FILE_UPLOAD;
    private String eventNameUploadFile = EVENT_NAME_UPLOAD_FILE;

    /**
     * @param testFileService       service to provide the test file to execute
     */
    public ShareUploadFileScenario(ShareScenarioRegistry registry, double weight, TestFileService testFileService)
    {
        super(registry, weight);
        this.testFileService = testFileService;
    }

    /**
     * @param eventName         the event to fire when accessing the upload dialogue
     */
    public void setEventNameSelectFileUpload(String eventName)
    {
        this.eventNameSelectFileUpload = eventName;
    }

    /**
     * @param eventName         the event to fire when posting the upload content
     */
    public void setEventNameUploadFile(String eventName)
    {
        this.eventNameUploadFile = eventName;
    }

    /**
     * Scenario flow for the upload of documents. From the document library the
     * upload dialogue is selected if a file upload link is present; from the
     * {@link UploadFilePage} a test file is chosen and uploaded.
     */
    @Override
    public List<Event> getNextEvents(Event event, ShareEventData eventData, ShareSoakData soakData, long nextEventTime)
    {
        SharePage sharePage = eventData.getSharePage();
        if (sharePage instanceof DocumentLibraryPage)
        {
            // Once the event data is a ShareUploadFileEventData, the upload has already been
            // posted, so returning to the library ends the flow instead of selecting upload again
            // and looping.
            if (eventData instanceof ShareUploadFileEventData)
            {
                // Adding a file goes through the upload page once
                return Collections.emptyList();
            }
            DocumentLibraryPage docLibPage = (DocumentLibraryPage) sharePage;
            DocumentLibraryNavigation docLibNav = docLibPage.getNavigation();
            // Without an upload link there is no way to reach the upload dialogue, so this
            // scenario stops here rather than firing an event that would fail.
            if (!docLibNav.hasFileUploadLink())
            {
                // No links to the upload page
                return Collections.emptyList();
            }
            Event nextEvent = new Event(eventNameSelectFileUpload, nextEventTime, eventData);
            return Collections.singletonList(nextEvent);
        }
        if (sharePage instanceof UploadFilePage)
        {
            // A null file means the service has nothing to offer; failing here stops an upload
            // event being fired with no content.
            File file = testFileService.getFile();
            if (file == null)
            {
                throw new RuntimeException("There are no test files available: " + testFileService);
            }
            // Create a new event data as the filename has changed
            try
            {
                // The replacement data carries the file path and is also what the check for
                // ShareUploadFileEventData relies on to stop a second pass.
                eventData = new ShareUploadFileEventData(eventData, file.getCanonicalPath());
            }
            catch (IOException e)
            {
                throw new RuntimeException("Failed to get path for file: " + file);
            }
            Event nextEvent = new Event(eventNameUploadFile, nextEventTime, eventData);
            return Collections.singletonList(nextEvent);
        }
        // Any other page falls back to the parent flow that browses to the site document library.
        return super.getNextEvents(event, eventData, soakData, nextEventTime);
    }
}
