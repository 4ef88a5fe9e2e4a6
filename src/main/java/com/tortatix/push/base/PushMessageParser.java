package com.tortatix.push.base;

import android.content.Intent;

import com.tortatix.push.base.model.PushMessage2;

import java.util.Map;

/**
 * Reads a push broadcast (as PushDispatcher writes it) back into a message; the package the
 * broadcast is for is the message's bundle id. A broadcast without these extras gives an empty
 * message.
 */
public class PushMessageParser {
    static final String EXTRA_TYPE = "push_type";
    static final String EXTRA_CODE = "push_code";
    static final String EXTRA_MSG_ID = "push_msg_id";
    static final String EXTRA_TITLE = "push_title";
    static final String EXTRA_CONTENT = "push_content";
    static final String EXTRA_EXTRAS = "push_extras";

    @SuppressWarnings("unchecked")
    public static PushMessage2 parse(Intent intent) {
        return new PushMessage2.PushMessageBuilder()
                .setBundleId(intent.getPackage())
                .setType(intent.getIntExtra(EXTRA_TYPE, 0))
                .setCode(intent.getIntExtra(EXTRA_CODE, 0))
                .setMsgId(intent.getStringExtra(EXTRA_MSG_ID))
                .setDescription(intent.getStringExtra(EXTRA_TITLE))
                .setContent(intent.getStringExtra(EXTRA_CONTENT))
                .setExtras((Map<String, String>) intent.getSerializableExtra(EXTRA_EXTRAS))
                .build();
    }
}
