package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.MatchPlaceType;
import cn.britenor.android.sportx.result.base.BaseResult;

import java.util.List;

/**
 * 赛事场地类型的结果集
 */
public class MatchPlaceTypeResult extends BaseResult<List<MatchPlaceType>> {
}
