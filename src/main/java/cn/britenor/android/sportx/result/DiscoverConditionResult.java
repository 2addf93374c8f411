package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.Discovercondition;
import cn.britenor.android.sportx.result.base.BaseResult;

import java.util.List;

/**
 * 发现筛选条件的结果集
 */
public class DiscoverConditionResult extends BaseResult<List<Discovercondition>> {
}
