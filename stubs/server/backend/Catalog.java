// Stand-in for the app's backend (the REST API behind network/API), written for running and
// testing the app on this machine: the small built-in lists the stand-in server starts with
// (suggestions with their pairings, unlockable modes, GIFs by tag, ranks) and the GIF images it
// serves itself.
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class Catalog {
    private Catalog() {
    }

    /** Suggestion types the app asks for (data/enums/SuggestionType); "random" means any. */
    static final String[] TYPES = {"chill", "active", "lit"};

    private static final String WEB = "https://open.spotify.com/playlist/";

    static final Map<String, Model.PairRec> PAIRS = new LinkedHashMap<>();

    static {
        pair("strain-1", "strain", "Blue Dream", "A mellow hybrid for easy evenings.", null);
        pair("strain-2", "strain", "Sour Diesel", "An energizing sativa for getting out.", null);
        pair("strain-3", "strain", "Northern Lights", "A calm indica for staying in.", null);
        // A playlist's description is the web address the app opens when Spotify is not installed.
        pair("playlist-1", "playlist", "Slow Sunday", WEB + "4lcchill0001", "4lcchill0001");
        pair("playlist-2", "playlist", "Move It", WEB + "4lcactive002", "4lcactive002");
        pair("playlist-3", "playlist", "Party Starters", WEB + "4lclitnite03", "4lclitnite03");
    }

    private static void pair(String id, String type, String name, String description, String playlistId) {
        PAIRS.put(id, new Model.PairRec(id, type, name, description, playlistId));
    }

    /** The built-in suggestions: {type, name, description, pair ids (comma), mode ids (comma)}. */
    static final String[][] SUGGESTIONS = {
        {"chill", "Picnic in the park", "Pack some snacks and a blanket and find a shady spot.", "strain-1,playlist-1", "420,outdoors"},
        {"chill", "Movie marathon", "Pick a series and watch it start to finish.", "strain-3,playlist-1", "420,nightowl"},
        {"chill", "Board game night", "Bring your favourite game and a few friends.", "playlist-1", ""},
        {"chill", "Stargazing", "Drive out of town after dark and look up.", "strain-3", "nightowl,outdoors"},
        {"active", "Sunrise hike", "Meet at the trailhead before dawn and climb to the view.", "playlist-2", "outdoors"},
        {"active", "Pickup basketball", "Find an open court and play a few games.", "playlist-2", ""},
        {"active", "Bike ride along the river", "An easy loop with a stop for coffee.", "strain-2,playlist-2", "420,outdoors"},
        {"active", "Climbing gym", "Try some bouldering routes together.", "", ""},
        {"lit", "Karaoke night", "Book a room and sing everything.", "playlist-3", "nightowl"},
        {"lit", "Rooftop party", "Find a rooftop, bring music, watch the sunset.", "strain-2,playlist-3", "420,nightowl"},
        {"lit", "Dance club", "Dress up and dance until they close.", "playlist-3", "nightowl"},
        {"lit", "Bowling and arcade", "A few rounds of bowling, then the arcade.", "", ""},
    };

    /** Unlock code -> mode; codes fit the app's 4-character code entry. */
    static final Map<String, Model.ModeDef> MODE_CODES = new LinkedHashMap<>();

    static {
        MODE_CODES.put("LEAF", new Model.ModeDef("420", "420 Mode", "0x3A9D23", "Suggestions with strain pairings."));
        MODE_CODES.put("OWLS", new Model.ModeDef("nightowl", "Night Owl", "0x2C3E7A", "Suggestions for late nights."));
        MODE_CODES.put("HIKE", new Model.ModeDef("outdoors", "Outdoors", "0x2E8B57", "Suggestions that get you outside."));
    }

    /** GIF name -> tag; served as http://127.0.0.1:port/gifs/name.gif. */
    static final Map<String, String> GIFS = new LinkedHashMap<>();

    static {
        for (String tag : new String[] {"happy", "party", "dance", "cheers", "wow", "lol"}) {
            GIFS.put(tag + "-1", tag);
            GIFS.put(tag + "-2", tag);
        }
    }

    static List<String> gifsTagged(String tag) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, String> e : GIFS.entrySet()) {
            if (tag != null && e.getValue().equalsIgnoreCase(tag.trim())) out.add(e.getKey());
        }
        return out;
    }

    /** Ranks by the upper bound of points: a user is in the first rank whose max exceeds the total. */
    static final String[] RANK_NAMES = {"rookie", "explorer", "adventurer", "trailblazer", "legend"};
    static final int[] RANK_MAX = {50, 150, 400, 1000, 5000};

    private static final Map<String, byte[]> GIF_BYTES = new LinkedHashMap<>();

    /** A small one-frame GIF for a name from GIFS, drawn once; null for an unknown name. */
    static synchronized byte[] gifBytes(String name) {
        if (!GIFS.containsKey(name)) return null;
        byte[] bytes = GIF_BYTES.get(name);
        if (bytes != null) return bytes;
        int h = name.hashCode();
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x404040 | (h & 0xBFBFBF)));
        g.fillRect(0, 0, 96, 96);
        g.setColor(new Color(~h & 0xFFFFFF));
        g.fillOval(24, 24, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "gif", out);
        } catch (IOException e) {
            return null;
        }
        bytes = out.toByteArray();
        GIF_BYTES.put(name, bytes);
        return bytes;
    }
}
