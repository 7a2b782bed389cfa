// Stand-in for Realm (its native engine cannot load on the JVM): names the in-memory store a Realm
// opens. The builder checks the encryption key as Realm does (64 bytes); in memory nothing is encrypted.
package io.realm;

public class RealmConfiguration {
    private static final String DEFAULT_NAME = "default.realm";
    private static final int KEY_LENGTH = 64;

    private final String name;

    private RealmConfiguration(Builder builder) {
        this.name = builder.name;
    }

    public String getRealmFileName() {
        return name;
    }

    public static class Builder {
        private String name = DEFAULT_NAME;

        public Builder() {
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            this.name = filename;
            return this;
        }

        /** An in-memory store has no schema on disk to migrate, so there is nothing to delete. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public Builder encryptionKey(byte[] key) {
            if (key == null) {
                throw new IllegalArgumentException("A non-null key must be provided");
            }
            if (key.length != KEY_LENGTH) {
                throw new IllegalArgumentException(String.format(java.util.Locale.US,
                        "The provided key must be %s bytes. Yours was: %s", KEY_LENGTH, key.length));
            }
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
