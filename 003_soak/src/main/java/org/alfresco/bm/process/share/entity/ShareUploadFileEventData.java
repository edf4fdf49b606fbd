package org.alfresco.bm.process.share.entity;

/**
 * The data of an event that uploads a file: the data it came from, with the path of the file.
 */
public class ShareUploadFileEventData extends ShareEventData
{
    public ShareUploadFileEventData(ShareEventData data, String path)
    {
        super(data.getSharePage());
        setFilename(path);
    }
}
