package cn.britenor.android.sportx.adapter;

import android.content.Context;

import cn.britenor.android.sportx.entity.ClubDynamic;

import java.util.List;

/**
 * Dynamics of a league, shown like the club dynamics.
 */
public class LeagueDynamicLVAdapter extends ClubDynamicLVAdapter {

    public LeagueDynamicLVAdapter(Context context, int resource, List<ClubDynamic> objects) {
        super(context, resource, objects);
    }
}
