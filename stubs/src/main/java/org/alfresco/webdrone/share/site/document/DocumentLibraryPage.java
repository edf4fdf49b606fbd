/*
 * Stand-in for a page object of a browser-driving library that no registry serves: it holds what
 * the page shows, given to its constructor, and drives no browser.
 */
package org.alfresco.webdrone.share.site.document;

import org.alfresco.webdrone.share.SharePage;

/**
 * A site's document library.
 */
public class DocumentLibraryPage extends SharePage
{
    private final DocumentLibraryNavigation navigation;

    public DocumentLibraryPage(DocumentLibraryNavigation navigation)
    {
        this.navigation = navigation;
    }

    public DocumentLibraryNavigation getNavigation()
    {
        return navigation;
    }
}
