// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging from the retired Google Cloud
// Messaging library (play-services-gcm), which Maven Central does not serve. Only the scope
// constant that the app passes to InstanceID.getToken.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
