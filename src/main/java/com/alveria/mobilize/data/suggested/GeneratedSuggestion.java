/*
 * Holds one suggestion as Gson reads it: id, name, description, creator, two counts, and a list of
 * pairings taken from the "pairs" key. getStrainPairing and getPlaylistPairing scan that list for
 * the first pairing whose type equals "strain" or "playlist", then wrap it in a new Strain or
 * Playlist. The pairings list has no setter, so it is set only by Gson or the full constructor.
 */
package com.alveria.mobilize.data.suggested;

import com.google.gson.annotations.SerializedName;
import com.alveria.mobilize.data.pairings.Pairing;
import com.alveria.mobilize.data.pairings.Playlist;
import com.alveria.mobilize.data.pairings.Strain;

import java.util.List;

public class GeneratedSuggestion {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("creator")
    private String creator;

    @SerializedName("numCreated")
    private int numCreated;

    @SerializedName("numFavorites")
    private int numFavorites;

    /**
     * The JSON key is "pairs". This stays null when that key is absent, and after the no-arg or
     * name-only constructor.
     */
    @SerializedName("pairs")
    private List<Pairing> pairings;

    public GeneratedSuggestion() {}

    public GeneratedSuggestion(String name) {
        this.name = name;
    }

    public GeneratedSuggestion(String id, String name, String description, String creator, int numCreated, int numFavorites, List<Pairing> pairings) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.creator = creator;
        this.numCreated = numCreated;
        this.numFavorites = numFavorites;
        this.pairings = pairings;
    }

    public String getId() { return id; }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCreator() {
        return creator;
    }

    public int getNumCreated() {
        return numCreated;
    }

    public int getNumFavorites() {
        return numFavorites;
    }

    /**
     * Returns null when no pairing has type "strain". A null pairings list makes the loop throw
     * NullPointerException, so this needs a parsed or fully constructed instance.
     */
    public Strain getStrainPairing() {
        for (Pairing pairing : pairings) {
            if (pairing.getType().equals("strain")) {
                return new Strain(pairing);
            }
        }

        return null;
    }

    /**
     * Runs the same scan for type "playlist". Each call builds a new Playlist, so repeated calls
     * return distinct objects.
     */
    public Playlist getPlaylistPairing() {
        for (Pairing pairing : pairings) {
            if (pairing.getType().equals("playlist")) {
                return new Playlist(pairing);
            }
        }

        return null;
    }

    public void setId(String id) { this.id = id; }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setNumCreated(int numCreated) {
        this.numCreated = numCreated;
    }

    public void setNumFavorites(int numFavorites) {
        this.numFavorites = numFavorites;
    }

}
