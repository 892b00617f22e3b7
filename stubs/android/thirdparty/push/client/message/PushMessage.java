// Stand-in for the Xiaomi push client's message (the app calls it thirdparty.push.client.message.PushMessage):
// the Serializable message a notification tap hands to the launched activity ("key_message"), whose
// extras carry the app's push fields.
package thirdparty.push.client.message;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private final HashMap<String, String> extra = new HashMap<>();

    public Map<String, String> getExtraMap() {
        return extra;
    }
}
