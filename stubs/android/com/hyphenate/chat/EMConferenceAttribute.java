// Stand-in for the Easemob (Hyphenate) SDK's EMConferenceAttribute (its conference API):
// named only as a parameter type in app.conference.ConferenceListenerDefaults.
package com.hyphenate.chat;

public class EMConferenceAttribute {
}
