// Stand-in for the app's backend (the REST API behind network/API), written for running and
// testing the app on this machine: the in-memory records the stand-in server keeps.
package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonObject;

final class Model {
    private Model() {
    }

    /** A user; without a username it is a placeholder made for an invited phone number. */
    static final class UserRec {
        String uid;
        String username;
        String password;
        String firstName;
        String lastName;
        String phone;
        String photoUrl;
        String oauthUid;
        String venmo;
        /** The push registration token sent with the last login. */
        String deviceToken;
        Double lat;
        Double lng;
        Integer ageMin;
        Integer ageMax;
        boolean hasAgeRange;
        final Map<String, ModeDef> modes = new LinkedHashMap<>();
        /** Tokens currently accepted for API calls. */
        final Set<String> validTokens = new HashSet<>();
        /** Every token ever issued (GET v1/users/{uid}/token accepts these). */
        final Set<String> issuedTokens = new HashSet<>();
        int messagesSent;

        boolean isPlaceholder() {
            return username == null;
        }
    }

    /** What events and groups share: the four member lists (uids), the join link, chat times. */
    static class ChatRec {
        String id;
        String name;
        String creator;
        String linkId;
        long lastUpdated;
        final List<String> invited = new ArrayList<>();
        final List<String> accepted = new ArrayList<>();
        final List<String> declined = new ArrayList<>();
        final List<String> readyToGo = new ArrayList<>();
        final Map<String, Long> lastSeen = new LinkedHashMap<>();

        boolean isMember(String uid) {
            return invited.contains(uid) || accepted.contains(uid) || declined.contains(uid);
        }

        boolean isActiveMember(String uid) {
            return invited.contains(uid) || accepted.contains(uid);
        }

        /** Moves uid into target, out of the other lists (readyToGo is left as it is). */
        void moveTo(List<String> target, String uid) {
            invited.remove(uid);
            accepted.remove(uid);
            declined.remove(uid);
            if (!target.contains(uid)) target.add(uid);
        }
    }

    static final class EventRec extends ChatRec {
        String description;
        Long start;
        Long end;
        /** A PlaceResult JSON object with its null members dropped. */
        JsonObject location;
        final List<PaymentRec> payments = new ArrayList<>();
        final List<PairRec> pairs = new ArrayList<>();
    }

    static final class GroupRec extends ChatRec {
        String photoUrl;
    }

    /**
     * One row of a charge. Rows of one charge share paymentId; a row whose debtor is its creditor
     * marks a charge to everyone in the event (new joiners get a row of that amount).
     */
    static final class PaymentRec {
        String id;
        String paymentId;
        String name;
        double amount;
        String status;
        String debtorUid;
        String creditorUid;
        long createTime;

        boolean isChargeAllMarker() {
            return debtorUid.equals(creditorUid);
        }
    }

    static final class PairRec {
        final String id;
        final String type;
        final String name;
        final String description;
        final String playlistId;

        PairRec(String id, String type, String name, String description, String playlistId) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.description = description;
            this.playlistId = playlistId;
        }
    }

    static final class ModeDef {
        final String id;
        final String name;
        final String color;
        final String description;

        ModeDef(String id, String name, String color, String description) {
            this.id = id;
            this.name = name;
            this.color = color;
            this.description = description;
        }
    }

    static final class Suggestion {
        String id;
        String type;
        String name;
        String description;
        String creator;
        /** uid of the user who posted it; null for the built-in ones. */
        String creatorUid;
        int numCreated;
        int numFavorites;
        final List<PairRec> pairs = new ArrayList<>();
        /** Secret-mode ids this suggestion fits (empty: only the plain pool). */
        final Set<String> modes = new LinkedHashSet<>();
    }

    /** A suggested event handed out by GET v1/users/{uid}/suggested, kept for POST v1/events. */
    static final class SuggestedRec {
        String id;
        String suggestionId;
        String name;
        String description;
        String owner;
        long createTime;
        Long start;
        Long end;
        JsonObject location;
    }

    /** A code sent "by SMS" (verification code or password reset token). */
    static final class SentCode {
        final String code;
        final long expires;

        SentCode(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }
}
