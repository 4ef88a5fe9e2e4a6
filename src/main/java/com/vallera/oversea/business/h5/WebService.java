/*
 * A bound service that lets a client report payment results and read cached configuration values.
 * The binder's onResult packs its arguments into a message for the shared static handler. The
 * handler turns them into a CTIResponse and passes it to the PayManager holder instance on the
 * handler's own thread.
 */
package com.vallera.oversea.business.h5;

import a.b.c.a.e.ICallbackService;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.vallera.oversea.business.pay.CTIResponse;

import java.util.HashMap;

import m.PayManager;
import s.ConfigCache;

public class WebService extends Service {

    public static class WebBinder extends ICallbackService.Stub {

        @Override
        public void onResult(int requestCode, int resultCode, String resultMsg) {
            // What 1 is the only code the handler acts on; requestCode and resultCode travel in
            // arg1 and arg2 and the message text in obj.
            Message message = handler.obtainMessage(1);
            message.arg1 = requestCode;
            message.arg2 = resultCode;
            message.obj = resultMsg;
            message.sendToTarget();
        }

        /**
         * Returns an empty string for an empty or null key, a null or empty config map, or a key
         * whose value is missing or empty; otherwise it returns the stored value.
         */
        public String getValue(String key) {
            if (!TextUtils.isEmpty(key)) {
                String domain = "";
                String value;
                ConfigCache config = ConfigCache.getInstance();
                HashMap<String, String> values = config.values;
                if (values == null || values.isEmpty()) {
                    value = "";
                } else {
                    value = config.values.get(key);
                }
                if (!TextUtils.isEmpty(value)) {
                    domain = value;
                }
                return domain;
            }else{
                return "";
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that loads
     * this class; overriding dispatchMessage means only the what check below decides handling.
     */
    public static Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if(msg.what == 1){

                int requestCode = msg.arg1;
                int resultCode = msg.arg2;
                String resultMsg = (String) msg.obj;

                // The middle argument is always an empty string here.
                CTIResponse ctiResponse = new CTIResponse(resultCode, "", resultMsg);
                PayManager.Holder.instance.onResult(requestCode, ctiResponse);
            }
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        return new WebBinder();
    }
}
