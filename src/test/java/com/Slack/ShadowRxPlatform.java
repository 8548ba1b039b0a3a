package com.Slack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * RxJava 1 reads android.os.Build through the system class loader when its schedulers load; under
 * Robolectric that is the plain android-all jar, whose natives are missing, so the first use of
 * Schedulers throws. This leaves RxJava on its plain-JVM path (robolectric.properties names it).
 */
@Implements(className = "rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowRxPlatform {
    @Implementation
    protected static void __staticInitializer__() {
    }
}
