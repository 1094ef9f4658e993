/*
 * One shared instance holds the account id and is reached through getInstance.
 */
package com.torreno.loyalty.tools.memory;

/**
 * Holds the signed-in account id sent with save_user; empty while no account is signed in.
 */
public class UserMemory {

    private String googleId = "";

    public static UserMemory getInstance() {
        return UserMemoryHolder.getInstance();
    }

    public String getGoogleId() {
        return googleId;
    }

    /**
     * Holder idiom: the JVM creates instance once, lazily and thread-safely, when this class is
     * first used.
     */
    public static class UserMemoryHolder {
        private static final UserMemory instance = new UserMemory();

        private UserMemoryHolder() {}

        public static UserMemory getInstance() {
            return instance;
        }
    }
}
