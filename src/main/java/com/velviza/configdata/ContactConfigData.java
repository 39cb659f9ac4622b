/*
 * Serves the contact settings: the loader base runs under the contacts object id, and
 * fetchConfigData lets it fetch them from the server through the shared VelvizaGlobalConfigData
 * instance.
 */
package com.velviza.configdata;

import android.content.Context;

import com.velviza.apputil.AppConstants;

/**
 * Holds the contact settings JSON (edit access level, teams, web layout...), loaded once: local
 * database first, else the server's getConfigData. Readers take what they need from the JSON;
 * its common settings are applied when it loads.
 */
public class ContactConfigData extends ConfigDataLoader {

    public ContactConfigData() {
        super(AppConstants.OBJECT_CONTACTS);
    }

    /** Get the Contact Config Data. */
    public String getContactConfigData(Context context) {
        return loadConfigData(context);
    }

    @Override
    protected String fetchConfigData(Context context) {
        // Waits for the reply; no session key or a non-200 reply gives null.
        return VelvizaGlobalConfigData.velvizaGlobalConfigData.getAllContactsConfig(context);
    }
}
