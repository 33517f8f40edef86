/*
 * Replaces Robolectric's ContextImpl shadow for ordered broadcasts. It looks up the ContextImpl's
 * outer context and forwards every argument to the instrumentation shadow's
 * sendOrderedBroadcastAsUser, with a null user and that outer context as the sender. All other
 * ContextImpl behaviour is inherited from ShadowContextImpl.
 */
package neev.infotech.writesmsbyvoicevoicetyping;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's side, registered in robolectric.properties. Android hands an ordered broadcast's
 * final receiver the context that sent it (an Activity, when an Activity sends); Robolectric
 * 4.18.1 hands it the Activity's inner ContextImpl instead. This passes the sender's outer
 * context, as Android does.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class OuterContextShadow extends ShadowContextImpl {
    /**
     * The real ContextImpl behind this shadow, injected by Robolectric; the outer context is read
     * from it on each send.
     */
    @RealObject private Context contextImpl;

    @Implementation
    @Override
    protected void sendOrderedBroadcast(Intent intent, String receiverPermission, BroadcastReceiver resultReceiver,
            Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        // Called by reflection because getOuterContext is not public API.
        Context sender = ReflectionHelpers.callInstanceMethod(contextImpl, "getOuterContext");
        // Reflection reaches the method on the instrumentation shadow, which takes the sender as
        // its last argument. Each from(...) gives the declared parameter type, which the null
        // UserHandle cannot supply itself.
        ReflectionHelpers.callInstanceMethod(Shadow.extract(ShadowInstrumentation.getInstrumentation()),
                "sendOrderedBroadcastAsUser", from(Intent.class, intent), from(UserHandle.class, null),
                from(String.class, receiverPermission), from(BroadcastReceiver.class, resultReceiver),
                from(Handler.class, scheduler), from(int.class, initialCode), from(String.class, initialData),
                from(Bundle.class, initialExtras), from(Context.class, sender));
    }
}
