// Stand-in for Firebase Storage's StorageMetadata: holds the content type given to its Builder.
package com.google.firebase.storage;

public class StorageMetadata {

    private final String mContentType;

    private StorageMetadata(String contentType) {
        mContentType = contentType;
    }

    public static class Builder {
        private String mContentType;

        public Builder setContentType(String contentType) {
            mContentType = contentType;
            return this;
        }

        public StorageMetadata build() {
            return new StorageMetadata(mContentType);
        }
    }
}
