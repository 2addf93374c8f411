/*
 * Loads the bundled address hierarchy: getFileContext reads an asset file into one string, and
 * getProvince parses the text of ProvinceJson.json with Gson into a list of Province objects.
 */
package cn.britenor.android.sportx.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import cn.britenor.android.sportx.entity.Province;

/**
 * Reads the address data (provinces, cities, districts) kept as JSON in assets.
 */
public class ProvincesUtil {

    public static List<Province> getProvince(Context context) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds Province
        // objects rather than untyped maps.
        return new Gson().fromJson(getFileContext("ProvinceJson.json", context),
                new TypeToken<List<Province>>() {
                }.getType());
    }

    /**
     * Whole text of an asset file read as UTF-8.
     */
    public static String getFileContext(String fileName, Context context) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line gets a newline appended, the last one included, and JSON parsing
                // treats these as whitespace.
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            // On a read error the method returns the text gathered so far, which may be empty,
            // instead of throwing.
            e.printStackTrace();
        }
        return sb.toString();
    }
}
