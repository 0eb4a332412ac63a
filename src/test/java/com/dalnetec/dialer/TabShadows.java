/*
 * Shadow classes that let real tab code run: each class is declared empty or calls straight
 * through to Android's own fields, so the real TabHost, TabSpec and TabActivity code does the
 * work. Only getParent and the sandbox check are replaced.
 */
package com.dalnetec.dialer;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets TabActivity run its real tabs under Robolectric: the real TabHost and TabSpec, the real
 * parent of a tab's activity, and no SDK sandbox check on the launch path.
 */
public class TabShadows {

    @Implements(TabHost.class)
    public static class TabHostShadow extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class TabSpecShadow {
    }

    /**
     * Also serves as the base for TabActivityShadow, so a TabActivity gets the same getParent.
     */
    @Implements(Activity.class)
    public static class ActivityShadow extends ShadowActivity {
        @RealObject
        private Activity realActivity;

        @Implementation
        protected Activity getParent() {
            // Reads the field that the embedded activity's launch set, so a tab's activity reaches
            // the TabActivity that hosts it.
            return ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    @Implements(TabActivity.class)
    public static class TabActivityShadow extends ActivityShadow {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class SdkSandboxActivityAuthorityShadow {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Returning false keeps every intent on the ordinary activity launch path.
            return false;
        }
    }
}
