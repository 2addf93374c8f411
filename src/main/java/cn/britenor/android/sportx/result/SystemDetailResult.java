package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.SystemEntity;
import cn.britenor.android.sportx.result.base.BaseResult;

/**
 * 系统通知详情的结果集
 */
public class SystemDetailResult extends BaseResult<SystemEntity> {
}
