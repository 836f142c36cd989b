package hearingaid.app;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

public final class ShareClickListener implements View.OnClickListener {
    public final RecordingsAdapter adapter;
    public final int position;

    public ShareClickListener(RecordingsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        final RecordingsActivity parentActivity = (RecordingsActivity) adapter.listener;
        final File file = new File(parentActivity.getRecordingsDir(), parentActivity.recordings.get(position).fileName);
        // The authority string must match a FileProvider declared for the app, and the file must
        // lie in a path that provider exposes, or getUriForFile throws IllegalArgumentException.
        final Uri fileUri = FileProvider.getUriForFile(parentActivity, "hearingaid.app.provider", file);

        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        // Gives the receiving app read access to the content URI.
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        com.zipoapps.premiumhelper.d_2.a_2.a().f();

        parentActivity.startActivity(Intent.createChooser(shareIntent, "Share Recording"));
    }
}
