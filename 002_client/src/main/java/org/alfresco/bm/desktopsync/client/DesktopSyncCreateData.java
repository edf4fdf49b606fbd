/*
 * Holds the connection and folder settings for one benchmark sync client, checks them when built,
 * and converts them to and from a MongoDB document so they can be stored and read back. The
 * shorter constructors feed the full one, which rejects empty mandatory values and raises the poll
 * period to a one-minute floor. The DBObject constructor reads each field back under the same keys
 * that getDBObject writes. When a site id is set, the remote and local folder getters build
 * site-specific paths from it instead of returning the stored values.
 */
package org.alfresco.bm.desktopsync.client;

import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import org.alfresco.bm.desktopsync.lifecycle.DesktopSyncClientRegistry;
import org.alfresco.bm.user.UserData;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Alfresco Desktop Sync client is configurable
 *
 */
public class DesktopSyncCreateData
{
    private static Log logger = LogFactory.getLog(DesktopSyncCreateData.class);
    /**
     * Floor applied by the full constructor: any smaller poll period, including zero or a negative
     * value, is replaced by 60000.
     */
    private static final int POLL_PERIOD_MILLIS_LOWER_BOUND = 60000; // Wait 1 minute
    /**
     * Local client folder name that getLocalClientFolder returns when no site id is set.
     */
    private static String DEFAULT_CLIENT_NAME = "benchmark";
    
    /** active connection parameters */
    private String repositoryUrl;
    private String repositoryUser;
    private String repositoryUserPassword;
    private String proxyType;
    private String proxyHost;
    private Integer proxyPort;
    private String proxyUser;
    private String proxyUserPassword;
    private String labelCompanyHome;
    private String labelDocumentLibrary;
    private String labelSites;
    /**
     * Stored as given; getRemoteFolderLocation appends the site id and the document library label
     * to it when a site id is present.
     */
    private String remoteFolderLocation;
    private String localBaseFolder;
    private int pollPeriodMillis;
    /**
     * Optional and changeable through setSiteID; null or empty means the plain remote folder and
     * the default local folder are used.
     */
    private String siteId;

    /** DB parameters */
    private static final String FIELD_REPOSITORY_URL = "REPO_URL";
    private static final String FIELD_USER_NAME = "REPO_USER";
    private static final String FIELD_PASSWORD = "REPO_PWD";
    private static final String FIELD_PROXY_TYPE = "PROXY_TYPE";
    private static final String FIELD_PROXY_HOST = "PROXY_HOST";
    private static final String FIELD_PROXY_PORT = "PROXY_PORT";
    private static final String FIELD_PROXY_USER = "PROXY_USER";
    private static final String FIELD_PROXY_PASSWORD = "PROXY_PWD";
    private static final String FIELD_COMPANY_HOME = "LBL_COMPANY_HOME";
    private static final String FIELD_DOCUMENT_LIBRARY = "LBL_DOC_LIB";
    private static final String FIELD_SITES = "LBL_SITES";
    private static final String FIELD_REMOTE_FOLDER_LOCATION = "REMOTE_FOLDER";
    private static final String FIELD_LOCAL_BASE_FOLDER = "LOCAL_FOLDER";
    private static final String FIELD_POLL_PERIOD = "POLL_PERIOD";
    private static final String FIELD_SITE_ID = "SITE_ID";

    /**
     * Reads the raw remoteFolderLocation field instead of its getter, because the getter adds the
     * site path and the copy would then add it a second time. The copy goes through the full
     * constructor, so its mandatory fields are checked again and its poll period is clamped.
     */
    public static DesktopSyncCreateData copy(DesktopSyncCreateData data)
    {
    	return new DesktopSyncCreateData(
    			data.getRepositoryUrl(),
    			data.getRepositoryUser(),
                data.getRepositoryUserPassword(),
                data.getLabelCompanyHome(),
    			data.getLabelDocumentLibrary(),
    			data.getLabelSites(),
    			data.remoteFolderLocation,
    			data.getLocalBaseFolder(),
    			data.getProxyType(),
    			data.getProxyHost(),
    			data.getProxyPort(),
    			data.getProxyUser(),
    			data.getProxyUserPassword(),
    			data.getPollPeriodMillis(),
    			data.getSiteID());
    }

    public DesktopSyncCreateData(String repoUrl, String repoUser, String repoUserPwd, String labelCompanyHome, String labelDocumentLibrary, String labelSites,
    								String remoteFolderLocation, String localBaseFolderLocation, String proxyType, String proxyHost, Integer proxyPort, String proxyUser, String proxyUserPwd, int pollPeriodMillis,
    								String siteId)
    {
        // repoUrl, repoUser, repoUserPwd, the remote folder and the local base folder must be
        // non-null and non-empty, or IllegalArgumentException is thrown; the three labels, the
        // proxy settings and the site id may be null.
        checkMandatoryArgument(repoUrl, "repoUrl");
    	this.repositoryUrl = repoUrl;
        checkMandatoryArgument(repoUser, "repoUser");
        this.repositoryUser = repoUser;
        checkMandatoryArgument(repoUserPwd, "repoUserPwd");
        this.repositoryUserPassword = repoUserPwd;
        
        this.labelCompanyHome = labelCompanyHome;
        this.labelDocumentLibrary = labelDocumentLibrary;
        this.labelSites = labelSites;
        
    	checkMandatoryArgument(remoteFolderLocation, "remoteFolderLocation");
    	this.remoteFolderLocation = remoteFolderLocation;
    	checkMandatoryArgument(localBaseFolderLocation, "localFolderLocation");
    	this.localBaseFolder = localBaseFolderLocation;
    	
        this.pollPeriodMillis = pollPeriodMillis;
    	// Example: 30000 is logged as too small and stored as 60000, while 90000 is kept as given.
    	if(pollPeriodMillis < POLL_PERIOD_MILLIS_LOWER_BOUND)
        {
    		logger.warn("Parameter 'pollPeriodMillis' too small, min value '" + POLL_PERIOD_MILLIS_LOWER_BOUND + "' used instead");
            this.pollPeriodMillis = POLL_PERIOD_MILLIS_LOWER_BOUND;
        }
    	
        this.proxyType = proxyType;
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.proxyUser  = proxyUser;
        this.proxyUserPassword = proxyUserPwd;
        this.siteId = siteId;
    	if(logger.isDebugEnabled())
    	{
    		logger.debug("Created " + toString());
    	}
    }

    public DesktopSyncCreateData(String repoUrl, String repoUser, String repoUserPwd, String labelCompanyHome, String labelDocumentLibrary, String labelSites,
    								String remoteFolderLocation, String localFolderLocation, String proxyType, String proxyHost, Integer proxyPort, String proxyUser, String proxyUserPwd, int pollPeriodMillis)
    {
    	this(repoUrl, repoUser, repoUserPwd, labelCompanyHome, labelDocumentLibrary, labelSites, remoteFolderLocation, localFolderLocation, proxyType, proxyHost, proxyPort, proxyUser, proxyUserPwd, pollPeriodMillis, null);
    }

    /**
     * Builds a client with no proxy: type, host, user and password are null and the port is 0.
     */
    public DesktopSyncCreateData(String repoUrl, String repoUser, String repoUserPwd, String labelCompanyHome, String labelDocumentLibrary, String labelSites,
								String remoteFolderLocation, String localFolderLocation, int pollPeriodMillis, String siteID)
    {
    	this(repoUrl, repoUser, repoUserPwd, labelCompanyHome, labelDocumentLibrary, labelSites, remoteFolderLocation, localFolderLocation, null, null, 0, null, null, pollPeriodMillis, siteID);
    }

    /**
     * Create a data object from a DB object
     */
    public DesktopSyncCreateData(DBObject dbObject)
    {
        DesktopSyncClientRegistry.checkArgumentNotNull(dbObject, "dbObject");

        // Values are taken as stored, with none of the mandatory checks and none of the poll
        // period floor that the other constructors apply.
        this.repositoryUrl = (String) dbObject.get(FIELD_REPOSITORY_URL);
        this.repositoryUser = (String) dbObject.get(FIELD_USER_NAME);
        this.repositoryUserPassword = (String) dbObject.get(FIELD_PASSWORD);
        this.labelCompanyHome = (String) dbObject.get(FIELD_COMPANY_HOME);
        this.labelDocumentLibrary = (String) dbObject.get(FIELD_DOCUMENT_LIBRARY);
        this.labelSites = (String) dbObject.get(FIELD_SITES);
        this.remoteFolderLocation = (String) dbObject.get(FIELD_REMOTE_FOLDER_LOCATION);
        this.localBaseFolder = (String) dbObject.get(FIELD_LOCAL_BASE_FOLDER);
        // Unboxing throws NullPointerException if the document has no POLL_PERIOD entry, whereas a
        // missing PROXY_PORT only leaves the port null.
        this.pollPeriodMillis = (Integer) dbObject.get(FIELD_POLL_PERIOD);
        this.proxyType = (String) dbObject.get(FIELD_PROXY_TYPE);
        this.proxyHost = (String) dbObject.get(FIELD_PROXY_HOST);
        this.proxyPort = (Integer) dbObject.get(FIELD_PROXY_PORT);
        this.proxyUser = (String) dbObject.get(FIELD_PROXY_USER);
        this.proxyUserPassword = (String) dbObject.get(FIELD_PROXY_PASSWORD);
        this.siteId = (String) dbObject.get(FIELD_SITE_ID);
        if(logger.isDebugEnabled())
        {
    	    logger.debug("Created from DB: " + toString());
        }
    }
    
    public String getRepositoryUrl()
    {
        return repositoryUrl;
    }
    
    public String getRepositoryUser()
    {
        return repositoryUser;
    }
    
    public String getRepositoryUserPassword()
    {
        return repositoryUserPassword;
    }
    
    public String getProxyType()
    {
        return proxyType;
    }
    
    public String getProxyHost()
    {
        return proxyHost;
    }
    
    public Integer getProxyPort()
    {
        return proxyPort;
    }
    
    public String getProxyUser()
    {
        return proxyUser;
    }
    
    public String getProxyUserPassword()
    {
        return proxyUserPassword;
    }
    
    public String getLabelCompanyHome()
    {
        return labelCompanyHome;
    }
    
    public String getLabelDocumentLibrary()
    {
        return labelDocumentLibrary;
    }
    
    public String getLabelSites()
    {
        return labelSites;
    }
    
    /**
     * With a site id, the result is the remote folder, the site id and the document library label
     * joined by single slashes. For example, a remote folder of /Sites or /Sites/, site s1 and
     * label documentLibrary both give /Sites/s1/documentLibrary. A null label becomes the text
     * null through string concatenation.
     */
    public String getRemoteFolderLocation()
    {
    	if(null != siteId && !siteId.isEmpty())
    	{
    		String location = siteId;
    		if(remoteFolderLocation.endsWith("/"))
    		{
    			location = remoteFolderLocation + location;
    		}
    		else
    		{
    			location = remoteFolderLocation + "/" + location;
    		}
    		location += ("/"+labelDocumentLibrary);
    		if(logger.isDebugEnabled())
    		{
    			logger.debug("Remote location: " + location);
    		}
        	return location;
    	}
    	return remoteFolderLocation;
    }
    
    public String getLocalBaseFolder()
    {
        return localBaseFolder;
    }
    
    /**
     * Joins the site id and the document library label with the platform file separator, so s1 and
     * documentLibrary give s1/documentLibrary on Unix. Without a site id it returns benchmark.
     */
    public String getLocalClientFolder()
    {
    	if(null != siteId && !siteId.isEmpty())
    	{
    		return FilenameUtils.concat(siteId, labelDocumentLibrary);
    	}
    	return DEFAULT_CLIENT_NAME;
    }

    public int getPollPeriodMillis()
    {
        return pollPeriodMillis;
    }

    /**
     * Output the client
     */
    @Override
    public String toString()
    {
        // Passwords are never written, only a row of asterisks in their place, and the user part
        // is left out when the repository user is null or empty.
        StringBuilder sb = new StringBuilder();
        sb.append("DesktopSyncEventData {");
        if(null != repositoryUser && !repositoryUser.isEmpty())
        {
        	sb.append(repositoryUser);
        	sb.append(":");
            sb.append("*******");
        	sb.append("@");
        }
       	// The URL and the raw remote folder are appended with no separator between them, and the
       	// site id is not shown.
       	sb.append(repositoryUrl);
       	sb.append(remoteFolderLocation);

       	// Proxy details appear only when a host is set; the type and user parts are each added
       	// only if present.
       	if(null != proxyHost)
    	{
       		sb.append(", proxy ");
        	if(null != proxyType)
        	{
           		sb.append('(');
        		sb.append(proxyType);
           		sb.append(") ");
        	}
           	if(null != proxyUser)
        	{
        		sb.append(proxyUser);
        		sb.append(":");
                sb.append("*******");
        		sb.append("@");
        	}
        	sb.append(proxyHost);
        	sb.append(':');
        	sb.append(proxyPort );
    	}
       	sb.append('}');
        return sb.toString();
    }
    
    /**
     * Accepts any non-empty text, including text made only of whitespace.
     */
    private void checkMandatoryArgument(String argument, String argumentName)
    {
    	if(null != argument && !argument.isEmpty()) return;
    	throw new IllegalArgumentException("Argument '" + argumentName + "' is mandatory, but missing.");
    }

    public String getSiteID()
    {
    	return siteId;
    }
    
    /**
     * Changes the remote and local folder paths returned by later getter calls; no other setting
     * is touched.
     */
    public void setSiteID(String siteId)
    {
    	this.siteId = siteId;
    }
    
    /**
     * Replaces both repository credentials from the user record without the constructor's
     * mandatory checks; userData must not be null.
     */
    public void setRepositoryUser(UserData userData)
    {
        DesktopSyncClientRegistry.checkArgumentNotNull(userData, "userData");
        this.repositoryUser = userData.getUsername();
        this.repositoryUserPassword = userData.getPassword();
    }

    /**
     * @return Returns a DBObject representation of this class
     * @see #DesktopSyncCreateData(DBObject)
     */
    public DBObject getDBObject()
    {
        // Stores the raw remote folder rather than the site-expanded path, so an object read back
        // through the DBObject constructor derives the same folder paths. The poll period is
        // written after clamping, and null fields are written as null values.
        return new BasicDBObject()
	            .append(FIELD_REPOSITORY_URL, repositoryUrl)
	            .append(FIELD_USER_NAME, repositoryUser)
	            .append(FIELD_PASSWORD, repositoryUserPassword)
	            .append(FIELD_PROXY_TYPE, proxyType)
	            .append(FIELD_PROXY_HOST, proxyHost)
	            .append(FIELD_PROXY_PORT, proxyPort)
	            .append(FIELD_PROXY_USER, proxyUser)
	            .append(FIELD_PROXY_PASSWORD, proxyUserPassword)
	            .append(FIELD_COMPANY_HOME, labelCompanyHome)
	            .append(FIELD_DOCUMENT_LIBRARY, labelDocumentLibrary)
	            .append(FIELD_SITES, labelSites)
	            .append(FIELD_REMOTE_FOLDER_LOCATION, remoteFolderLocation)
	            .append(FIELD_LOCAL_BASE_FOLDER, localBaseFolder)
	            .append(FIELD_POLL_PERIOD, pollPeriodMillis)
	            .append(FIELD_SITE_ID, siteId);
    }
}
