package com.wellevia.global.core.bean;

import java.util.List;

/**
 * Accounts bound to the current user.
 */
public class BindUserUID {

    private List<User> users;

    public List<User> getUsers() {
        return users;
    }

    /**
     * One bound account, handed to the game as the server sent it.
     */
    public static class User {
    }
}
