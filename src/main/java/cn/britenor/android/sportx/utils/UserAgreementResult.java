package cn.britenor.android.sportx.utils;

import cn.britenor.android.sportx.entity.UserAgreement;
import cn.britenor.android.sportx.result.base.BaseResult;

/**
 * 用户协议解析Result
 */
public class UserAgreementResult extends BaseResult<UserAgreement> {
}
