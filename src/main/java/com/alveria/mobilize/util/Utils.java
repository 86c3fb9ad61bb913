/*
 * Builds an Intent that opens a playlist: through the Spotify app when its package is installed,
 * otherwise as a plain view of a URI read from the playlist.
 */
package com.alveria.mobilize.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.alveria.mobilize.data.pairings.Playlist;

public class Utils {
    private static final String spotifyPackage = "com.spotify.music";

    /**
     * With the app installed, the result is a play-from-search intent whose spotify: URI ends in
     * the playlist id. Without it, the playlist description is parsed as the URI for ACTION_VIEW.
     */
    public static Intent getSpotifyIntent(PackageManager packageManager, Playlist playlist) {
        boolean installed = isSpotifyInstalled(packageManager);
        if (installed) {
            Intent intent = new Intent(MediaStore.INTENT_ACTION_MEDIA_PLAY_FROM_SEARCH);
            intent.setData(Uri.parse("spotify:user:exampleuser:playlist:" + playlist.getPlaylistId()));
            return intent;
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(playlist.getDescription()));
            return intent;
        }
    }

    private static boolean isSpotifyInstalled(PackageManager packageManager) {
        boolean app_installed;
        try {
            // This call throws NameNotFoundException for an absent package, so reaching the next
            // line means it is installed.
            packageManager.getPackageInfo(spotifyPackage, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
