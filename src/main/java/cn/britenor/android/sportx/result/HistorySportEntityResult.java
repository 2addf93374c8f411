package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.History;
import cn.britenor.android.sportx.result.base.BaseResult;

import java.util.List;

/**
 * 历史运动记录的结果集
 */
public class HistorySportEntityResult extends BaseResult<List<History.HistorySportEntity>> {
}
