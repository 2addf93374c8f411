package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.Match;
import cn.britenor.android.sportx.result.base.BaseResult;

import java.util.List;

/**
 * 赛事的结果集
 */
public class MatchResult extends BaseResult<List<Match>> {
}
