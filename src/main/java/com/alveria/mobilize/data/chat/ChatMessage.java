/*
 * A chat message stored by Realm and read from JSON by Gson, with id as the Realm primary key. Its
 * type string decides how the message is classified: getMessageType maps it through
 * MessageType.fromMessageType, so the "picture" set by the photo constructor becomes PICTURE and
 * an unknown string becomes NONE. The constructors each fill a different subset of fields for
 * text, photo, fully specified or poll messages. metaData and key carry no SerializedName, so Gson
 * matches them by their field names.
 */
package com.alveria.mobilize.data.chat;

import com.google.gson.annotations.SerializedName;
import com.alveria.mobilize.data.enums.MessageType;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.ArrayList;
import java.util.List;

@RealmClass
public class ChatMessage extends RealmObject {

    //required for realm
    public ChatMessage(){
        
    }
    public ChatMessage( String message ){
        this.message = message;
    }

    /**
     * Only the metadata, and for a photo the picture type, are set; message and timestamp stay
     * null.
     */
    public ChatMessage( String photoUrl, boolean isPhoto){
        this.metaData = new Metadata( photoUrl );
        if ( isPhoto ) {
            this.type = "picture";
        }
    }

    public ChatMessage( Long timestamp, String message, String type ){
        this.message = message;
        this.timestamp = timestamp;
        this.type = type;
    }

    /**
     * Labels each option by its 1-based position, so options ["Yes", "No"] become
     * Option("option1", "Yes") and Option("option2", "No").
     */
    public ChatMessage( String question, List<String> options ){
        this.message = question;
        List<Option> optionObjs = new ArrayList<>();
        int count = 1;
        for( String option : options ){
            optionObjs.add( new Option( "option" + count, option ) );
            count ++;
        }
    }

    /**
     * type must be non-null here, because fromMessageType calls equals on it and a null type
     * throws NullPointerException.
     */
    public MessageType getMessageType() {
        return MessageType.fromMessageType( type );
    }

    private Metadata metaData;
    public Metadata getMetaData() {
        return metaData;
    }

    public void setMetaData( Metadata metaData ) {
        this.metaData = metaData;
    }

    private String key;
    public String getKey() {
        return key;
    }

    public void setKey( String key ) {
        this.key = key;
    }

    @SerializedName( "type" )
    private String type;
    public String getType() {
        return type;
    }

    public void setType( String type ) {
        this.type = type;
    }

    @SerializedName( "sender" )
    private Sender sender;
    public Sender getSender() {
        return sender;
    }

    public void setSender( Sender sender ) {
        this.sender = sender;
    }

    @SerializedName( "message" )
    private String message;
    public String getMessage() {
        return message;
    }

    public void setMessage( String message ) {
        this.message = message;
    }

    /**
     * Realm's primary key, so no two stored messages can share an id; Gson reads it from the key
     * "id".
     */
    @SerializedName( "id" )
    @PrimaryKey
    private String id;
    public String getId() {
        return id;
    }

    public void setId( String id ) {
        this.id = id;
    }

    /**
     * Boxed Long, so a message built without a timestamp holds null rather than 0.
     */
    @SerializedName( "timestamp" )
    private Long timestamp;
    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp( Long timestamp ) {
        this.timestamp = timestamp;
    }


}
