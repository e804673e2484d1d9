package unnamed;

import java.util.UUID;

/** Random UUIDs, e.g. the per-install key "uuid" that UuidAesUtils encrypts local data with. */
public class UuidGenerator {

    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
