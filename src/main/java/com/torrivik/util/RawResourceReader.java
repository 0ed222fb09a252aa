/*
 * Reads a raw resource into an array with one element per line, with line terminators removed,
 * decoding with the platform's default charset. An empty resource gives an empty array, and a read
 * failure returns null instead of throwing, so callers must check for null.
 */
package com.torrivik.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class RawResourceReader {

    public static String[] readLines(Context context, int resId) {
        Resources resources = context.getResources();
        InputStream inputStream = resources.openRawResource(resId);

        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        String[] items = null;

        String line;
        ArrayList<String> lines = new ArrayList<String>();
        try {
            while ((line = bufferedReader.readLine()) != null) {
                lines.add(line);
            }
            items = lines.toArray(new String[] {});
        } catch (IOException e) {
            return null;
        }
        return items;
    }

}
