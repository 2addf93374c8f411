package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.Read;
import cn.britenor.android.sportx.result.base.BaseResult;

/**
 * 阅读的结果集
 */
public class ReadResult extends BaseResult<Read> {
}
