package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.Team;
import cn.britenor.android.sportx.result.base.BaseResult;

import java.util.List;

/**
 * 球队列表的结果集
 */
public class TeamListResult extends BaseResult<List<Team>> {
}
