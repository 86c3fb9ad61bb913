package com.alveria.mobilize.data.pairings;

import java.io.Serializable;

/**
 * Serializable copy of a strain Pairing, so it can travel in a Bundle.
 */
public class Strain implements Serializable {

    private final String id;
    private final String name;
    private final String description;

    public Strain(Pairing pairing) {
        this.id = pairing.getId();
        this.name = pairing.getName();
        this.description = pairing.getDescription();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
