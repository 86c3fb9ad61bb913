/*
 * Holds a lazily created instance that stores the current User; getUser returns null until setUser
 * is called.
 */
package com.alveria.mobilize.util;

import com.alveria.mobilize.data.User;

public class Accounts {
    private static Accounts mAccounts;
    private User mUser;



    public static Accounts getInstance() {
        if (mAccounts == null) {
            mAccounts = new Accounts();
        }
        return mAccounts;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public User getUser() {
        return mUser;
    }
}
