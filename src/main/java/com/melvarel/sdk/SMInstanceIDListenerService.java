/*
 * Stores a refreshed Firebase instance ID token through RegistrationManager unless SMManager's
 * static doNotFetchTheToken flag is set.
 */
package com.melvarel.sdk;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class SMInstanceIDListenerService extends FirebaseInstanceIdService {

    FirebaseInstanceId getFirebaseInstanceId() {
        return FirebaseInstanceId.getInstance();
    }

    RegistrationManager getRegistrationManager() {
        return new RegistrationManager(this);
    }

    @Override
    public void onTokenRefresh() {
        // When the flag is set, the new token is ignored rather than saved.
        if (!SMManager.doNotFetchTheToken)
            getRegistrationManager().storeRegistrationId(getFirebaseInstanceId().getToken());
    }
}
