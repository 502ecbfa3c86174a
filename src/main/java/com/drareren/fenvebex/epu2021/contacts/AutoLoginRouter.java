/*
 * Deferred routing step that picks the login or main screen from the app's login requirement and
 * from whether a non-empty phone number is known, then runs the onOpen callback.
 * Navigator.openMainOrLogin schedules it when no sign hash is stored.
 */
package com.drareren.fenvebex.epu2021.contacts;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AutoLoginRouter extends Lambda implements Function0 {
    final String phone;
    final Context context;
    final Function0<Unit> onOpen;

    AutoLoginRouter(String phone, Context context, Function0<Unit> onOpen) {
        super(0);
        this.phone = phone;
        this.context = context;
        this.onOpen = onOpen;
    }

    public Object invoke() {
        this.run();
        return Unit.INSTANCE;
    }

    public final void run() {

        // REQUIRED always opens login: auto mode with a phone number, normal mode without one or
        // with an empty one. OPTIONAL with a phone number opens auto login.
        switch (OptionalSetting.INSTANCE.getRequirement()) {
            case REQUIRED: {
                CharSequence phoneText = phone;
                if (!(phoneText == null || phoneText.length() == 0)) {
                    Navigator.openLogin(context, LoginMode.AUTO_LOGIN);
                } else {
                    Navigator.openLogin(context, LoginMode.NORMAL);
                }
                break;
            }
            case OPTIONAL: {
                CharSequence phoneText = phone;
                if (!(phoneText == null || phoneText.length() == 0)) {
                    Navigator.openLogin(context, LoginMode.AUTO_LOGIN);
                    break;
                }
            }
            // without a phone number an optional login goes straight to the main screen
            case NONE:
                Navigator.openMain(context);
                break;
            default:
                break;
        }
        // onOpen runs after whichever screen was started, and also for a requirement value that
        // matches no case, which starts nothing.
        this.onOpen.invoke();
    }
}
