// Stand-in for the Easemob (Hyphenate) SDK's EMConferenceListener (its conference API):
// named only as a parameter type in app.conference.ConferenceListenerDefaults.
package com.hyphenate;

public interface EMConferenceListener {
}
