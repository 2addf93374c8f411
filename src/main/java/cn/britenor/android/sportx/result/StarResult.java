package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.Star;
import cn.britenor.android.sportx.result.base.BaseResult;

import java.util.List;

/**
 * 关注的结果集
 */
public class StarResult extends BaseResult<List<Star>> {
}
