/*
 * Tests the page-by-page flows of ShareUploadFileScenario and ShareUploadNewVersionScenario, each
 * built on a LocalTestFileService over a temporary folder. Each step gives the scenario event data
 * on one page. It then checks either the single next event, with its name and time, or an empty
 * list, which ends the flow. The incoming event is always passed as null, so only the page and the
 * file name drive the choice.
 */
package org.alfresco.bm.process.share.soak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.alfresco.bm.event.Event;
import org.alfresco.bm.file.LocalTestFileService;
import org.alfresco.bm.process.share.entity.ShareEventData;
import org.alfresco.bm.process.share.entity.ShareUploadFileEventData;
import org.alfresco.webdrone.share.SharePage;
import org.alfresco.webdrone.share.site.UpdateFilePage;
import org.alfresco.webdrone.share.site.UploadFilePage;
import org.alfresco.webdrone.share.site.document.DocumentDetailsPage;
import org.alfresco.webdrone.share.site.document.DocumentLibraryNavigation;
import org.alfresco.webdrone.share.site.document.DocumentLibraryPage;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShareUploadScenariosTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ShareSoakData soakData = new ShareSoakData();

    private static ShareEventData on(SharePage page, String filename)
    {
        ShareEventData data = new ShareEventData(page);
        data.setFilename(filename);
        return data;
    }

    /**
     * Asserts exactly one event with the given name and time, and returns its data for the next
     * step.
     */
    private static ShareEventData single(List<Event> events, String name, long time)
    {
        assertEquals(1, events.size());
        assertEquals(name, events.get(0).getName());
        assertEquals(time, events.get(0).getTime());
        return (ShareEventData) events.get(0).getData();
    }

    @Test
    public void uploadsAFileFromTheDocumentLibrary() throws Exception
    {
        File file = folder.newFile("a.txt");
        ShareUploadFileScenario scenario = new ShareUploadFileScenario(
                new ShareScenarioRegistry(), 1.0, new LocalTestFileService(folder.getRoot().getPath()));
        DocumentLibraryPage library = new DocumentLibraryPage(new DocumentLibraryNavigation(true));

        // From a page that is not the library, the upload flow first browses there, at the given
        // time 5.
        single(scenario.getNextEvents(null, on(new SharePage(), null), soakData, 5),
                ShareBrowseToSiteDocLibScenario.EVENT_NAME_BROWSE_TO_SITE_DOC_LIB, 5);
        single(scenario.getNextEvents(null, on(library, null), soakData, 10),
                ShareUploadFileScenario.EVENT_NAME_SELECT_FILE_UPLOAD, 10);
        // With a.txt the only file in the folder, the upload event must carry its canonical path
        // in a ShareUploadFileEventData.
        ShareEventData upload = single(scenario.getNextEvents(null, on(new UploadFilePage(), null), soakData, 20),
                ShareUploadFileScenario.EVENT_NAME_UPLOAD_FILE, 20);
        assertTrue(upload instanceof ShareUploadFileEventData);
        assertEquals(file.getCanonicalPath(), upload.getFilename());
        // Back on the library with upload data, the flow is done and yields no event.
        assertEquals(Collections.emptyList(), scenario.getNextEvents(null,
                new ShareUploadFileEventData(on(library, null), upload.getFilename()), soakData, 30));

        DocumentLibraryPage noUpload = new DocumentLibraryPage(new DocumentLibraryNavigation(false));
        // A library whose navigation is built with false gives no event at all.
        assertEquals(Collections.emptyList(), scenario.getNextEvents(null, on(noUpload, null), soakData, 10));
        file.delete();
        try
        {
            // With the only test file deleted, reaching the upload page must throw a
            // RuntimeException.
            scenario.getNextEvents(null, on(new UploadFilePage(), null), soakData, 20);
            fail("uploaded without a test file");
        }
        catch (RuntimeException e)
        {
        }
    }

    @Test
    public void uploadsANewVersionOfTheSameType() throws Exception
    {
        folder.newFile("a.txt");
        File pdf = folder.newFile("b.pdf");
        ShareUploadNewVersionScenario scenario = new ShareUploadNewVersionScenario(
                new ShareScenarioRegistry(), 1.0, new LocalTestFileService(folder.getRoot().getPath()));

        // A details page built with false yields no event, while one built with true starts the
        // new version flow and carries the document title.
        assertEquals(Collections.emptyList(), scenario.getNextEvents(null,
                on(new DocumentDetailsPage("report.pdf", false), null), soakData, 10));
        String title = single(scenario.getNextEvents(null, on(new DocumentDetailsPage("report.pdf", true), null), soakData, 10),
                ShareUploadNewVersionScenario.EVENT_NAME_SELECT_UPLOAD_NEW_VERSION, 10).getFilename();
        assertEquals("report.pdf", title);
        ShareEventData upload = single(scenario.getNextEvents(null, on(new UpdateFilePage(), title), soakData, 20),
                ShareUploadNewVersionScenario.EVENT_NAME_UPLOAD_NEW_VERSION, 20);
        // The new version keeps the document's type: the title ends in .pdf, so of a.txt and b.pdf
        // only b.pdf may be picked.
        assertEquals(pdf.getCanonicalPath(), upload.getFilename());
        assertEquals(Collections.emptyList(), scenario.getNextEvents(null,
                on(new DocumentDetailsPage("report.pdf", true), upload.getFilename()), soakData, 30));
        try
        {
            // Without a title from the earlier step, the update page must throw
            // IllegalStateException.
            scenario.getNextEvents(null, on(new UpdateFilePage(), null), soakData, 20);
            fail("no document title");
        }
        catch (IllegalStateException e)
        {
        }
    }
}
