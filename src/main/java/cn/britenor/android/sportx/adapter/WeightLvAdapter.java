package cn.britenor.android.sportx.adapter;

import android.content.Context;

import java.util.List;

/**
 * List of weights to choose from, one per row, shown like the type names.
 */
public class WeightLvAdapter extends ActivityTypeLvAdapter {

    public WeightLvAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }
}
