package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.MatchTeam;
import cn.britenor.android.sportx.result.base.BaseResult;

import java.util.List;

/**
 * 赛事队伍的结果集
 */
public class MatchTeamResult extends BaseResult<List<MatchTeam>> {
}
