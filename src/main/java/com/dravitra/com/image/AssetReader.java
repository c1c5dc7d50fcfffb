/*
 * Reads a whole text asset into one string, returning null if opening or reading throws
 * IOException.
 */
package com.dravitra.com.image;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader
{
    public static String readAsset(Context context, String fileName)
    {
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
            String line = null;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null)
            {
                // readLine drops line terminators and none are added back, so an asset with lines
                // "a" and "b" reads as "ab".
                sb.append(line);
            }
            return sb.toString();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // reader stays null when open fails, so close runs only on an opened stream; the
            // finally block also runs after the return inside try.
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    // close failures are ignored
                }
            }
        }
        return null;
    }
}
