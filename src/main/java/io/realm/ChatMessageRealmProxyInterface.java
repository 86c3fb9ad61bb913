/*
 * Getter and setter pairs for a chat message's stored fields, named with realmGet$ and realmSet$
 * so a proxy can route them to a row. Sender and Metadata are linked model objects.
 */
package io.realm;

import com.alveria.mobilize.data.chat.Metadata;
import com.alveria.mobilize.data.chat.Sender;

public interface ChatMessageRealmProxyInterface {

    public String realmGet$id();

    public void realmSet$id(String value);

    public String realmGet$key();

    public void realmSet$key(String value);

    public Sender realmGet$sender();

    public void realmSet$sender(Sender value);

    public String realmGet$type();

    public void realmSet$type(String value);

    public String realmGet$message();

    public void realmSet$message(String value);

    /**
     * timestamp is a boxed Long, so unlike a primitive long it can be null.
     */
    public Long realmGet$timestamp();

    public void realmSet$timestamp(Long value);

    public Metadata realmGet$metaData();

    public void realmSet$metaData(Metadata value);
}
