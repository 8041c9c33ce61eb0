// Stand-in for the entry activity of the phone runtime that hosts this app, which is not to be had here.
package io.dcloud;

import android.app.Activity;

public class PandoraEntryActivity extends Activity {
}
