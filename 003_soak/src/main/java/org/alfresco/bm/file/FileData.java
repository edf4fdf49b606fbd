package org.alfresco.bm.file;

import org.apache.commons.io.FilenameUtils;

/**
 * A test file.
 */
public class FileData
{
    /**
     * @return              the extension of the file name, without the dot; empty where there is none
     */
    public static String getExtension(String filename)
    {
        return FilenameUtils.getExtension(filename);
    }
}
