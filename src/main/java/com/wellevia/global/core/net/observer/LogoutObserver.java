package com.wellevia.global.core.net.observer;

import android.content.Context;

/**
 * The logout result of the facade's logout: the same handling as GameLogoutObserver (account
 * removed from the saved list, session cleared, the session's logout callback told), under the
 * name the facade uses.
 */
public class LogoutObserver extends GameLogoutObserver {

    public LogoutObserver(Context context) {
        super(context);
    }
}
