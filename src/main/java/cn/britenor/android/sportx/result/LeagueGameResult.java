package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.LeagueGame;
import cn.britenor.android.sportx.result.base.BaseResult;

import java.util.List;

/**
 * 联赛赛事的结果集
 */
public class LeagueGameResult extends BaseResult<List<LeagueGame>> {
}
