package app.conference;

import com.hyphenate.EMConferenceListener;
import com.hyphenate.chat.EMConferenceAttribute;

/**
 * 为 {@link EMConferenceListener} 提供默认空实现。
 */
public final class ConferenceListenerDefaults {

    /** 属性更新默认空实现。 */
    public static void onAttributesUpdated(EMConferenceListener target,
                                           EMConferenceAttribute[] attributes) {
    }
}
