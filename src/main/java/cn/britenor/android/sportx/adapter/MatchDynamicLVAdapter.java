package cn.britenor.android.sportx.adapter;

import android.content.Context;

import cn.britenor.android.sportx.entity.ClubDynamic;

import java.util.List;

/**
 * Dynamics of a match, shown like the club dynamics.
 */
public class MatchDynamicLVAdapter extends ClubDynamicLVAdapter {

    public MatchDynamicLVAdapter(Context context, int resource, List<ClubDynamic> objects) {
        super(context, resource, objects);
    }
}
