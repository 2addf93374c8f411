package cn.britenor.android.sportx.adapter;

import android.content.Context;

import cn.britenor.android.sportx.entity.Photo;

import java.util.List;

/**
 * Pictures picked for a new post, shown like a post's picture grid; the last cell is the "add
 * picture" placeholder Photo the screen keeps at the end of the list (its url is a res:// address).
 */
public class AddImageGVAdapter extends YueImageGVAdapter {

    public AddImageGVAdapter(Context context, int resource, List<Photo> objects) {
        super(context, resource, objects);
    }
}
