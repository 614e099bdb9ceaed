/*
 * Process-wide holder of the current device password. The single instance is created when
 * getInstance first touches SingletonHolder.
 */
package com.zaldemex.link.ui.device.encrypt;

public class PasswordManager {
    private String password;

    public static PasswordManager getInstance() {
        return PasswordManager.SingletonHolder.INSTANCE;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isValidPassword(String password) {
        // Accepts 4 to 6 characters inclusive: "1234" gives true, while "1234567" and null give
        // false.
        return password != null && password.length() >= 4 && password.length() <= 6;
    }

    private static final class SingletonHolder {
        private static final PasswordManager INSTANCE = new PasswordManager();
    }
}
