package com.wellevia.global.core.bean;

import java.util.List;

/**
 * Roles of the bound accounts.
 */
public class BindUserGameRole {

    private List<Role> roles;

    public List<Role> getRoles() {
        return roles;
    }

    /**
     * One role of a bound account, handed to the game as the server sent it.
     */
    public static class Role {
    }
}
