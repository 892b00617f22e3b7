// Stand-in for the Jitsi Meet SDK's video room activity (not served): a plain screen that shows which
// room would be joined and as whom, from its extras "number" (room), "jwt" (token), "name" and
// "avatar". There is no video here; the back key leaves the room.
package org.jitsi.meet.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class VideoTestActivity extends Activity {
    public String number;
    public String jwt;
    public String name;
    public String avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        number = intent.getStringExtra("number");
        jwt = intent.getStringExtra("jwt");
        name = intent.getStringExtra("name");
        avatar = intent.getStringExtra("avatar");
        TextView room = new TextView(this);
        room.setGravity(Gravity.CENTER);
        room.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        room.setText("Room " + number + "\n" + (name == null ? "" : name) + (jwt == null ? "\n(no token)" : ""));
        setContentView(room);
    }
}
