package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.Yue;
import cn.britenor.android.sportx.result.base.BaseResult;

/**
 * 约详情的结果集
 */
public class YueDetailResult extends BaseResult<Yue> {
}
