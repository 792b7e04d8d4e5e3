package jalvivan.chat.api.model;

import java.util.Map;

/**
 * The fragments of one message to be sent, keyed by fragment row id in sending order.
 */
public class MessageFragmentPack {
    /**
     * Sending order holds only if the caller passes an order-keeping map such as LinkedHashMap.
     * The map is kept as given.
     */
    private Map<String, MessageFragment> fragmentMap;

    public MessageFragmentPack(Map<String, MessageFragment> fragmentMap) {
        this.fragmentMap = fragmentMap;
    }

    public Map<String, MessageFragment> getFragmentMap() {
        return fragmentMap;
    }
}
