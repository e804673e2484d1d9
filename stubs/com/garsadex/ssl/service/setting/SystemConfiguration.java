// Stand-in for the Garsadex SSL VPN SDK's com.garsadex.ssl.service.setting.SystemConfiguration (no registry
// serves the SDK): the session the VPN login opened, and the TLS cipher suite the authorization check uses
// (none set: the platform's own suites).
package com.garsadex.ssl.service.setting;

public class SystemConfiguration {

    private static SystemConfiguration instance;

    private String sessionId;
    private String authCipher;

    public static synchronized SystemConfiguration getInstance() {
        if (instance == null) {
            instance = new SystemConfiguration();
        }
        return instance;
    }

    public synchronized String getSessionId() {
        return sessionId;
    }

    public synchronized void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public synchronized String getAuthCipher() {
        return authCipher;
    }
}
