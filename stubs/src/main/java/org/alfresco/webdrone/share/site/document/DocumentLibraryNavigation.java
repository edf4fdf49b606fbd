/*
 * Stand-in for a page object of a browser-driving library that no registry serves: it holds what
 * the page shows, given to its constructor, and drives no browser.
 */
package org.alfresco.webdrone.share.site.document;

/**
 * The navigation bar of a document library.
 */
public class DocumentLibraryNavigation
{
    private final boolean fileUploadLink;

    public DocumentLibraryNavigation(boolean fileUploadLink)
    {
        this.fileUploadLink = fileUploadLink;
    }

    public boolean hasFileUploadLink()
    {
        return fileUploadLink;
    }
}
