package org.alfresco.bm.file;

import java.io.File;

/**
 * Serves the files that tests upload.
 */
public interface TestFileService
{
    /**
     * @return              a test file, or <tt>null</tt> where there is none
     */
    File getFile();

    /**
     * @return              a test file with the extension, or <tt>null</tt> where there is none
     */
    File getFile(String extension);
}
