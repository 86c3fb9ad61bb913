// Stand-in for Firebase Storage's entry point: buckets are folders on this machine,
// under <java.io.tmpdir>/firebase-storage/<bucket>/.
package com.google.firebase.storage;

public class FirebaseStorage {

    private static FirebaseStorage sInstance;

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (sInstance == null) sInstance = new FirebaseStorage();
        return sInstance;
    }

    /** Accepts "gs://<bucket>" or "gs://<bucket>/<path>" (any bucket name, the app's placeholder included). */
    public StorageReference getReferenceFromUrl(String url) {
        if (url == null || !url.startsWith("gs://")) {
            throw new IllegalArgumentException("Not a gs:// storage URL: " + url);
        }
        String rest = url.substring("gs://".length());
        int slash = rest.indexOf('/');
        String bucket = slash < 0 ? rest : rest.substring(0, slash);
        String path = slash < 0 ? "" : rest.substring(slash + 1);
        if (bucket.isEmpty()) throw new IllegalArgumentException("No bucket in storage URL: " + url);
        return new StorageReference(bucket, "").child(path);
    }
}
