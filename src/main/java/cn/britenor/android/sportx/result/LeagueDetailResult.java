package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.League;
import cn.britenor.android.sportx.result.base.BaseResult;

/**
 * 联赛详情的结果集
 */
public class LeagueDetailResult extends BaseResult<League> {
}
