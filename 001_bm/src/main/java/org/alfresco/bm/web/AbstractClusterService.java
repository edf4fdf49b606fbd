package org.alfresco.bm.web;

import com.mongodb.MongoException;

import java.io.IOException;

import org.alfresco.bm.site.SiteDataService;
import org.alfresco.bm.site.SiteDataServiceImpl;
import org.alfresco.bm.user.UserDataService;
import org.alfresco.bm.user.UserDataServiceImpl;
import org.springframework.data.mongodb.core.MongoTemplate;

/**
 * Provides framework support for the services provided by this module.
 */
public abstract class AbstractClusterService extends AbstractService
{
    protected String clusterName;
    protected ClusterService clusterService;
    protected MongoTemplate mongoTemplate;

    /**
     * The template is fetched once here, and every data service created by this instance shares
     * it.
     */
    protected AbstractClusterService(String zkUri, String zkPath, String clusterName) throws MongoException, IOException
    {
        this.clusterName = clusterName;

        clusterService = ClusterServiceFactory.getInstance().getClusterService(
                zkUri, zkPath, clusterName);
        mongoTemplate = clusterService.getMongoTemplate();
    }

    /**
     * @param alfrescoHost      the Alfresco server against which users was created
     * @return                  an <code>UserDataService</code> object
     */
    protected UserDataService getUserDataService(String alfrescoHost)
    {
        String userMembersCollectionName = "mirrors." + alfrescoHost + ".users";
        return new UserDataServiceImpl(mongoTemplate, userMembersCollectionName);
    }

    /**
     * @param alfrescoHost      the Alfresco server against which sites were created
     * @return                  an <code>SiteDataService</code> object
     */
    protected SiteDataService getSiteDataService(String alfrescoHost)
    {
        // Sites and site members live in two collections with the same host prefix, so both must
        // be written against the same host name.
        String sitesCollectionName = "mirrors." + alfrescoHost + ".sites";
        String siteMembersCollectionName = "mirrors." + alfrescoHost + ".siteMembers";
        return new SiteDataServiceImpl(mongoTemplate, sitesCollectionName, siteMembersCollectionName);
    }
}
