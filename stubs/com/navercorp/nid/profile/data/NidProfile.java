package com.navercorp.nid.profile.data;

/**
 * Stand-in for the Naver ID login SDK (not rebuilt): the profile of a signed-in user.
 */
public class NidProfile {
    private String id;
    private String nickname;
    private String email;
    private String profileImage;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getEmail() {
        return email;
    }

    public String getProfileImage() {
        return profileImage;
    }
}
