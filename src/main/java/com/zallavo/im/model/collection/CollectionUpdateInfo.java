/*
 * Carries a collection id and a remove flag, filled through a Builder that holds a single
 * instance. The flag defaults to false and can only be turned on.
 */
package com.zallavo.im.model.collection;

public class CollectionUpdateInfo {
    public long collectionId;
    public boolean isRemove;

    public static Builder newBuilder() {
        return new Builder();
    }

    public long getCollectionId() {
        return collectionId;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public static class Builder {
        public CollectionUpdateInfo updateInfo = new CollectionUpdateInfo();

        /**
         * Returns the same instance each time, so a setter called after build also changes any
         * object already returned.
         */
        public CollectionUpdateInfo build() {
            return updateInfo;
        }

        public Builder setId(long id) {
            updateInfo.collectionId = id;
            return this;
        }

        public Builder setRemove() {
            updateInfo.isRemove = true;
            return this;
        }
    }
}
