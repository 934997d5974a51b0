/*
 * Stores and reads small text files in the app's private internal storage through one shared
 * instance. get creates that instance on the first call with the given Context, and later calls
 * return it unchanged, ignoring their argument. saveFile and readFile report failure by returning
 * false or null instead of throwing.
 */
package com.obravia.android.helper2.gcm.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class FileStorage {

    private static FileStorage _instance;

    public static FileStorage get(final Context context) {
        if (_instance == null) {
            _instance = new FileStorage(context);
        }
        return _instance;
    }

    private Context mContext;

    private FileStorage(Context context) {
        mContext = context;
    }

    public Boolean saveFile(String fileName, String text) {
        FileOutputStream fos = null;
        try {
            // MODE_PRIVATE replaces any existing file of that name, so each save overwrites rather
            // than appends; getBytes uses the platform default charset.
            fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(text.getBytes());
            fos.close();
            return true;
        } catch (Exception e) {
            try { if (fos != null) fos.close(); } catch (Exception closing) { }
            return false;
        }
    }

    public String readFile(String filename) {
        FileInputStream is = null;
        try {
            is = mContext.openFileInput(filename);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder total = new StringBuilder();
            String line;
            // readLine drops line breaks and they are not put back, so text saved as "a\nb" is
            // read back as "ab".
            while ((line = reader.readLine()) != null) {
                total.append(line);
            }
            is.close();
            String output = total.toString();
            reader.close();
            is.close();
            return output;
        } catch (Exception e) {
            try { if (is != null) is.close(); } catch (Exception closing) { }
            // Any failure, including a file that was never saved, yields null rather than an
            // exception.
            return null;
        }
    }

}
