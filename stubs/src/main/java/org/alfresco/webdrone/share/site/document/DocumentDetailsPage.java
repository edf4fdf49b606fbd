/*
 * Stand-in for a page object of a browser-driving library that no registry serves: it holds what
 * the page shows, given to its constructor, and drives no browser.
 */
package org.alfresco.webdrone.share.site.document;

import org.alfresco.webdrone.share.SharePage;

/**
 * The details of a document.
 */
public class DocumentDetailsPage extends SharePage
{
    private final String documentTitle;
    private final boolean uploadNewVersionDisplayed;

    public DocumentDetailsPage(String documentTitle, boolean uploadNewVersionDisplayed)
    {
        this.documentTitle = documentTitle;
        this.uploadNewVersionDisplayed = uploadNewVersionDisplayed;
    }

    public String getDocumentTitle()
    {
        return documentTitle;
    }

    public boolean isUploadNewVersionDisplayed()
    {
        return uploadNewVersionDisplayed;
    }
}
