package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.Discover;
import cn.britenor.android.sportx.result.base.BaseResult;

import java.util.List;

/**
 * 发现首页的结果集
 */
public class DiscoverResult extends BaseResult<List<Discover>> {
}
