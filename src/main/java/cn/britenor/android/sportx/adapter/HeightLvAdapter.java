package cn.britenor.android.sportx.adapter;

import android.content.Context;

import java.util.List;

/**
 * List of heights to choose from, one per row, shown like the type names.
 */
public class HeightLvAdapter extends ActivityTypeLvAdapter {

    public HeightLvAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }
}
