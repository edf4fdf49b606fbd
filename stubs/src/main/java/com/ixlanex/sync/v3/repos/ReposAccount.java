/*
 * Stand-in for a third party's desktop-sync library, which no registry serves. Its repository server
 * is stood in for by a local folder that the account's repository URL names (a file: URL).
 */
package com.ixlanex.sync.v3.repos;

import java.io.File;
import java.net.URI;

/**
 * An account on a repository. The stand-in reads only the repository URL: a file: URL of the folder
 * that stands for the repository.
 */
public class ReposAccount
{
    private final File repositoryFolder;

    public ReposAccount(String repositoryUrl, String user, String password, String proxyType, String proxyHost,
            Integer proxyPort, String proxyUser, String proxyPassword, String labelCompanyHome,
            String labelDocumentLibrary, String labelSites)
    {
        this.repositoryFolder = new File(URI.create(repositoryUrl));
    }

    public File getRepositoryFolder()
    {
        return repositoryFolder;
    }
}
