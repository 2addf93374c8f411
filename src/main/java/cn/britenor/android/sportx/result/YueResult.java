package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.Yue;
import cn.britenor.android.sportx.result.base.BaseResult;

import java.util.List;

/**
 * 约的结果集
 */
public class YueResult extends BaseResult<List<Yue>> {
}
