// Part of the host: Robolectric plays the system for the app (see README).
package com.cyvinix.ask;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Robolectric 4.18.1's ShadowContextImpl rejects every implicit service intent, whatever the
 * app's targetSdkVersion. The platform (ContextImpl.validateServiceIntent) only throws for
 * targetSdkVersion >= 21 and merely logs a warning below that; this shadow restores that rule.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class LegacyServiceIntentShadow extends ShadowContextImpl {
    /**
     * Below LOLLIPOP the implicit intent passes with no check, so a service started by action
     * alone still starts.
     */
    @Override
    protected void validateServiceIntent(Intent service) {
        // targetSdkVersion is read from the app running under Robolectric, so the rule follows
        // whatever its manifest declares.
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion
                >= Build.VERSION_CODES.LOLLIPOP) {
            super.validateServiceIntent(service);
        }
    }
}
