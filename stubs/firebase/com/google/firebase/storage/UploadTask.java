// Stand-in for Firebase Storage's UploadTask: a Task whose result is a TaskSnapshot telling where
// the bytes were written.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.io.File;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    UploadTask() {
    }

    public static class TaskSnapshot {
        private final File mFile;

        TaskSnapshot(File file) {
            mFile = file;
        }

        /** The file: URI of the stored bytes. */
        public Uri getDownloadUrl() {
            return Uri.fromFile(mFile);
        }

    }
}
