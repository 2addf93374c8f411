package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.League;
import cn.britenor.android.sportx.result.base.BaseResult;

import java.util.List;

/**
 * 联赛的结果集
 */
public class LeagueResult extends BaseResult<List<League>> {
}
