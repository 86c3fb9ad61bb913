/*
 * Realm-stored sender of a chat message, whose first name, last name and uid Gson reads from the
 * keys firstName, lastName and uid.
 */
package com.alveria.mobilize.data.chat;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass
public class Sender extends RealmObject {
    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Joins the names with one space; Java string concatenation turns a null part into "null", so
     * a missing last name gives "Ann null".
     */
    public String getFullName() {
        return firstName + " " + lastName;
    }

    @SerializedName( "firstName" )
    private String firstName;

    public void setFirstName( String firstName ) {
        this.firstName = firstName;
    }

    public void setLastName( String lastName ) {
        this.lastName = lastName;
    }

    public void setUid( String uid ) {
        this.uid = uid;
    }

    @SerializedName( "lastName" )
    private String lastName;

    @SerializedName( "uid" )
    private String uid;

}
