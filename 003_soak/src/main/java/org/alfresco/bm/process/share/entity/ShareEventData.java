package org.alfresco.bm.process.share.entity;

import org.alfresco.webdrone.share.SharePage;

/**
 * The data of a Share event: the page it is on, and the file name it works with.
 */
public class ShareEventData
{
    private final SharePage sharePage;
    private String filename;

    public ShareEventData(SharePage sharePage)
    {
        this.sharePage = sharePage;
    }

    public SharePage getSharePage()
    {
        return sharePage;
    }

    public String getFilename()
    {
        return filename;
    }

    public void setFilename(String filename)
    {
        this.filename = filename;
    }
}
