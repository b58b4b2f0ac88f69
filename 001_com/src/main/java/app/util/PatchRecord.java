/*
 * Keeps an append-only log of installed patch versions in a text file under external storage. Each
 * writeInstalledVersion call appends one line of the form installed:<version>.
 * readInstalledVersion scans the whole file and returns the version from the last matching line,
 * so the newest write wins. Errors are printed and swallowed, and the reader then returns null.
 */
package app.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class PatchRecord {

    public static void writeInstalledVersion(String newVersion) {
        File file = new File(Environment.getExternalStorageDirectory() + "/examplevendor/patch/patch.temp");
        if (!file.exists()) {
            // Parent directories are created first because FileOutputStream does not create
            // missing directories.
            file.getParentFile().mkdirs();
        }
        OutputStreamWriter out = null;
        BufferedWriter bw = null;
        try {
            // Append mode keeps earlier records, so the file grows by one line per call.
            out = new OutputStreamWriter(new FileOutputStream(file, true));
            bw = new BufferedWriter(out);
            bw.write("installed:" + newVersion);
            bw.newLine();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bw);
        }
    }

    public static String readInstalledVersion() {
        File file = new File(Environment.getExternalStorageDirectory() + "/examplevendor/patch/patch.temp");
        if (!file.exists()) {
            return null;
        }

        String version = null;
        String installedLine = null;
        InputStreamReader in = null;
        BufferedReader br = null;
        try {
            in = new InputStreamReader(new FileInputStream(file));
            br = new BufferedReader(in);
            String line;
            // the last "installed:" line wins
            while ((line = br.readLine()) != null) {
                if (line.contains("installed:")) {
                    installedLine = line;
                }
            }
            if (!TextUtils.isEmpty(installedLine)) {
                // Splits on colons and takes the second piece: for the lines installed:1.0 then
                // installed:1.2, installedLine ends as installed:1.2 and the result is 1.2.
                final String[] split = installedLine.split(":");
                version = split[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeAll(br, in);
        }
        return version;

    }

}
