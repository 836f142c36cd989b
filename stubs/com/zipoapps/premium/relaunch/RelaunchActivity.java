// Stand-in for the ZipoApps premium offer screen RelaunchActivity; a plain activity showing the offer.
package com.zipoapps.premium.relaunch;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class RelaunchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String source = getIntent() == null ? null : getIntent().getStringExtra("source");
        TextView text = new TextView(this);
        text.setText(source == null ? "Premium" : "Premium\n" + source);
        setContentView(text);
    }
}
