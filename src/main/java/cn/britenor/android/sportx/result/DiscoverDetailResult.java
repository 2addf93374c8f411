package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.Discover;
import cn.britenor.android.sportx.result.base.BaseResult;

/**
 * 发现详情的结果集
 */
public class DiscoverDetailResult extends BaseResult<Discover> {
}
