// Stand-in for the Unity dance recorder (MainUnityActivity of the Unity library): no engine or camera; it leaves the result file the app reads on resume, then closes.
package com.quatatec.awlabapp.app.dancing;

import android.app.Activity;
import android.os.Bundle;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class MainUnityActivity extends Activity {
    /** What the next session leaves in resultDance.txt: a VideoComplete as JSON. */
    public static String result = "{\"punteggio\":0,\"classifica\":true,\"condiviso\":false}";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = getExternalFilesDir(null);
        // The recorder only runs with the session the app hands over in token.txt
        if (new File(dir, "token.txt").exists()) {
            try (FileWriter out = new FileWriter(new File(dir, "resultDance.txt"))) {
                out.write(result);
            } catch (IOException ignored) {
            }
        }
        finish();
    }
}
