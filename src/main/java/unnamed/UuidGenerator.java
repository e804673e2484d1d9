package unnamed;

import java.util.UUID;

/** Random UUIDs as 32 hex digits, e.g. the per-install AES key "uuid" that UuidAesUtils encrypts local data with. */
public class UuidGenerator {

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
