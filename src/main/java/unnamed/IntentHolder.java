/*
 * Holder that pairs an Intent with a name; the name can be read back, but the intent has only a
 * setter.
 */
package unnamed;

import android.content.Intent;

public class IntentHolder {
    private Intent intent;
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
