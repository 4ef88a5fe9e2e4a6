/*
 * Gson target for an account info answer. SerializedName maps the snake_case JSON keys onto the
 * fields, while id matches its key by its own name.
 */
package com.wellevia.global.login.yandex;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of Yandex's login.yandex.ru/info.
 */
public class YandexUserInfo {
    private String id;
    @SerializedName("display_name")
    private String name;
    @SerializedName("default_email")
    private String email;
    @SerializedName("default_avatar_id")
    private String avatarId;
    /**
     * When the key is absent, avatarEmpty stays false, the boolean default.
     */
    @SerializedName("is_avatar_empty")
    private boolean avatarEmpty;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getAvatarId() {
        return avatarId;
    }

    public boolean isAvatarEmpty() {
        return avatarEmpty;
    }
}
