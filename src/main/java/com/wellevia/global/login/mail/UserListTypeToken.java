/*
 * Subclass of Gson's TypeToken that records List<MailRuUser>, so getType() gives the list type
 * that JsonUtils parses into.
 */
package com.wellevia.global.login.mail;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class UserListTypeToken extends TypeToken<List<MailRuUser>> {

    final MailRuLoginPlatform platform;

    UserListTypeToken(MailRuLoginPlatform platform) {
        this.platform = platform;
    }
}
