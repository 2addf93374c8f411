package cn.britenor.android.sportx.result;

import cn.britenor.android.sportx.entity.PersonInfo;
import cn.britenor.android.sportx.result.base.BaseResult;

/**
 * 个人信息的结果集
 */
public class PersonInfoResult extends BaseResult<PersonInfo> {
}
