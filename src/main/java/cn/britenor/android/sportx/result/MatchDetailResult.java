package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.Match;
import cn.britenor.android.sportx.result.base.BaseResult;

/**
 * 赛事详情的结果集
 */
public class MatchDetailResult extends BaseResult<Match> {
}
