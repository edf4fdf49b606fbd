/*
 * Stand-in for a page object of a browser-driving library that no registry serves: it holds what
 * the page shows, given to its constructor, and drives no browser.
 */
package org.alfresco.webdrone.share.site;

import org.alfresco.webdrone.share.SharePage;

/**
 * The dialogue that uploads a file.
 */
public class UploadFilePage extends SharePage
{
}
