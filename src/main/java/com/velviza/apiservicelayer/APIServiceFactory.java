/*
 * Lazily creates and caches one APIService per object id in a map, guarded by the instance lock so
 * concurrent callers of one factory get the same service.
 */
package com.velviza.apiservicelayer;

import com.velviza.apputil.AppConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the API service of an object by its object id: estimates (155), timesheets (121) and
 * contacts (2).
 * A service holds no state, so one instance per object is kept and shared.
 */
public class APIServiceFactory {

    private final Map<Long, APIService> services = new HashMap<Long, APIService>();

    /**
     * Returns the object's service. With isNewInstance the kept one is replaced by a new one.
     *
     * @throws IllegalArgumentException for an object the app has no service for
     */
    public synchronized APIService getAPIService(long objectId, boolean isNewInstance) {
        // isNewInstance skips the lookup, and the new service then overwrites the kept one, so
        // later calls get it too.
        APIService apiService = isNewInstance ? null : services.get(objectId);
        if (apiService == null) {
            if (objectId == AppConstants.OBJECT_ESTIMATES) {
                apiService = new EstimatesAPIService();
            } else if (objectId == AppConstants.OBJECT_TIMESHEETS) {
                apiService = new TimeSheetsAPIService();
            } else if (objectId == AppConstants.OBJECT_CONTACTS) {
                apiService = new ContactsAPIService();
            } else {
                // Nothing is cached for an unknown id, so every such call throws again.
                throw new IllegalArgumentException("No API service for object " + objectId);
            }
            services.put(objectId, apiService);
        }
        return apiService;
    }
}
