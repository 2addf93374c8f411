package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.History;
import cn.britenor.android.sportx.result.base.BaseResult;

/**
 * 历史的结果集
 */
public class HistoryResult extends BaseResult<History> {
}
