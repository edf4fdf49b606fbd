/*
 * Hands out test files from one local folder, picking each time at random among the matching
 * files. An extension, if given, limits the pick to files of that type, and the no-argument
 * getFile makes the same pick with no filter.
 */
package org.alfresco.bm.file;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Serves the files of a local folder, one picked at random.
 */
public class LocalTestFileService implements TestFileService
{
    private final File folder;
    private final Random random = new Random();

    public LocalTestFileService(String folder)
    {
        this.folder = new File(folder);
    }

    @Override
    public File getFile()
    {
        return getFile(null);
    }

    @Override
    public File getFile(String extension)
    {
        List<File> files = new ArrayList<File>();
        // listFiles gives null when the folder is missing or is not a directory, and that case is
        // treated as no files.
        File[] all = folder.listFiles(File::isFile);
        for (File file : all == null ? new File[0] : all)
        {
            // The match ignores case, so "PDF" takes "b.pdf", and an empty extension takes the
            // files that have none.
            if (extension == null || extension.equalsIgnoreCase(FileData.getExtension(file.getName())))
            {
                files.add(file);
            }
        }
        return files.isEmpty() ? null : files.get(random.nextInt(files.size()));
    }

    @Override
    public String toString()
    {
        return "LocalTestFileService [folder=" + folder.getAbsolutePath() + "]";
    }
}
