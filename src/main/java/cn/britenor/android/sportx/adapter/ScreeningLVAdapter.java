package cn.britenor.android.sportx.adapter;

import android.content.Context;

import java.util.List;

/**
 * Screening values (distance, state or date), one per row, shown like the type names.
 */
public class ScreeningLVAdapter extends ActivityTypeLvAdapter {

    public ScreeningLVAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }
}
