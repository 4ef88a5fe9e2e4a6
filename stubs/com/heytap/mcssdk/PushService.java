package com.heytap.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.mcssdk.mode.AppMessage;
import com.heytap.mcssdk.mode.CommandMessage;
import com.heytap.mcssdk.mode.SptDataMessage;

/**
 * Stand-in for the OPPO push SDK's message service (heytap mcssdk, not served). The vendor's push
 * service starts the app's service with a message; here the intent carries it (EXTRA_MESSAGE) and
 * it goes to the processMessage of its kind: a command result, an app (notification) message or
 * a data message.
 */
public class PushService extends Service {
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Object message = intent == null ? null : intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof CommandMessage) {
            processMessage(this, (CommandMessage) message);
        } else if (message instanceof AppMessage) {
            processMessage(this, (AppMessage) message);
        } else if (message instanceof SptDataMessage) {
            processMessage(this, (SptDataMessage) message);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, CommandMessage commandMessage) {
    }

    public void processMessage(Context context, AppMessage appMessage) {
    }

    public void processMessage(Context context, SptDataMessage sptDataMessage) {
    }
}
