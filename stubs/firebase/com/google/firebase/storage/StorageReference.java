// Stand-in for Firebase Storage's StorageReference: a path in a bucket; putBytes writes the bytes
// to <java.io.tmpdir>/firebase-storage/<bucket>/<path> and its download URL is that file's file: URI.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class StorageReference {

    private final String mBucket;
    private final String mPath; // no leading or trailing '/'; "" at the bucket root

    StorageReference(String bucket, String path) {
        mBucket = bucket;
        mPath = path;
    }

    /** path may hold several segments separated by '/'. */
    public StorageReference child(String path) {
        StringBuilder joined = new StringBuilder(mPath);
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) continue;
            if (joined.length() > 0) joined.append('/');
            joined.append(segment);
        }
        return new StorageReference(mBucket, joined.toString());
    }

    /** Writes the bytes now (the metadata is not kept); the returned task has already succeeded (or failed with the IOException). */
    public UploadTask putBytes(byte[] bytes, StorageMetadata metadata) {
        UploadTask task = new UploadTask();
        File file = new File(System.getProperty("java.io.tmpdir"), "firebase-storage/" + mBucket + "/" + mPath);
        try {
            File parent = file.getParentFile();
            if (!parent.isDirectory() && !parent.mkdirs()) throw new IOException("Cannot create " + parent);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
        } catch (IOException e) {
            task.setException(e);
            return task;
        }
        task.setResult(new UploadTask.TaskSnapshot(file));
        return task;
    }

    @Override
    public String toString() {
        return "gs://" + mBucket + "/" + mPath;
    }
}
