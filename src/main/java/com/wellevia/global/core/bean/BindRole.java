package com.wellevia.global.core.bean;

/**
 * A game role the game asks the bound-role query about; the list goes to the server as JSON.
 */
public class BindRole {
}
