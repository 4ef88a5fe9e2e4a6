package com.wellevia.global.login.vk;

import com.google.gson.annotations.SerializedName;

/**
 * One user of the VK users.get answer, with the photo_200 field the request asks for.
 */
public class VKUser {
    private long id;
    private String first_name;
    private String last_name;
    @SerializedName("photo_200")
    private String photo;

    public long getId() {
        return id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getPhoto() {
        return photo;
    }

    @Override
    public String toString() {
        return "VKUser{id=" + id + ", first_name='" + first_name + "', last_name='" + last_name + "', photo='" + photo + "'}";
    }
}
