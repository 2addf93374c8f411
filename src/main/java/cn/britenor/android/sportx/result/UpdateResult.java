package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.Update;
import cn.britenor.android.sportx.result.base.BaseResult;

/**
 * 更新的结果集
 */
public class UpdateResult extends BaseResult<Update> {
}
