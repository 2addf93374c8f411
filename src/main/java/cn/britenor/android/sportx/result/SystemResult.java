package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.SystemEntity;
import cn.britenor.android.sportx.result.base.BaseResult;

import java.util.List;

/**
 * 系统通知的结果集
 */
public class SystemResult extends BaseResult<List<SystemEntity>> {
}
