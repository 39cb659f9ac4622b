package com.velviza.configdata;

/**
 * The signed-in session, shared by every request: the session key handed out at sign-in.
 */
public class VelvizaGlobalConfigData {
    public static String sessionKey;

    public static String getSessionKey() {
        return sessionKey;
    }

    public static void setSessionKey(String sessionKey) {
        VelvizaGlobalConfigData.sessionKey = sessionKey;
    }
}
