package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.Team;
import cn.britenor.android.sportx.result.base.BaseResult;

/**
 * 球队详情的结果集
 */
public class TeamDetailResult extends BaseResult<Team> {
}
